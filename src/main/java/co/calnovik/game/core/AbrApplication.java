package co.calnovik.game.core;

import android.app.Application;

/**
 * The host app's Application, named in the manifest. It keeps itself for code that has no context.
 */
public class AbrApplication extends Application {
    private static AbrApplication instance;

    public static AbrApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
