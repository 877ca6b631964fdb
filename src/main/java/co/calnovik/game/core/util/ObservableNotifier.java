package co.calnovik.game.core.util;

import java.util.Observable;

/**
 * An Observable that marks itself changed and tells its observers in one call.
 */
public class ObservableNotifier extends Observable {
    public void changeAndNotify(Object arg) {
        setChanged();
        notifyObservers(arg);
    }
}
