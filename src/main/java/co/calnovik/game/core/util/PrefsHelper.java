/*
 * Stores the SDK's strings in one private SharedPreferences file, reached through a single eager
 * instance; every read and write opens that same file by name, with either the caller's Context or
 * the host Application.
 */
package co.calnovik.game.core.util;

import android.content.Context;

import co.calnovik.game.core.AbrApplication;

/**
 * The SDK's own SharedPreferences file.
 */
public final class PrefsHelper {
    private static final String PREFS_NAME = "FenteNexPrefs";
    private static final PrefsHelper instance = new PrefsHelper();

    private PrefsHelper() {
    }

    public static PrefsHelper getInstance() {
        return instance;
    }

    public String readString(Context context, String key) {
        // Gives null for a key never written, since null is the default passed to getString.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public void writeString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Reads through the host app's Application, for callers that hold no context.
     */
    public String readStoredString(String key) {
        return readString(AbrApplication.getInstance(), key);
    }
}
