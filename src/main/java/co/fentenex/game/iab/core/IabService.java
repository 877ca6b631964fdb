package co.fentenex.game.iab.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The game's billing service: binding it gives the process-wide IabManager.
 */
public class IabService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return IabManager.obtain(getApplicationContext());
    }
}
