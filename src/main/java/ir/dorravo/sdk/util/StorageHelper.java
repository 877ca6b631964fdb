package ir.dorravo.sdk.util;

import android.content.Context;
import android.util.Log;

import ir.dorravo.sdk.Metrix;
import ir.dorravo.sdk.model.session.SessionStorage;

public class StorageHelper {

    private static final String PREFS_NAME = "ir.dorravo.sdk";

    /**
     * Every storage opens the same file, so all of them see the same values; debug only logs it.
     */
    public static SessionStorage create(Context context, boolean debug) {
        if (debug) {
            Log.d(Metrix.TAG, "Opening storage " + PREFS_NAME);
        }
        return new SessionStorage(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }
}
