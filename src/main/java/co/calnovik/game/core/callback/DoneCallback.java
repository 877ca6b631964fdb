package co.calnovik.game.core.callback;

public interface DoneCallback {
    void done();
}
