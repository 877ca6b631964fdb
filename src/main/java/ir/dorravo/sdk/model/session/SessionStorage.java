package ir.dorravo.sdk.model.session;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The SDK's persistent values, kept in one SharedPreferences file.
 */
public class SessionStorage {

    private static final String KEY_SESSION_NUMBER = "session_number";
    private static final String KEY_SESSION_ID = "session_id";

    private final SharedPreferences prefs;

    public SessionStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * 0 before the first session.
     */
    public int getSessionNumber() {
        return prefs.getInt(KEY_SESSION_NUMBER, 0);
    }

    public String getSessionId() {
        return prefs.getString(KEY_SESSION_ID, null);
    }

    /**
     * Counts one more session and gives it a random id.
     */
    public void startSession() {
        prefs.edit()
                .putInt(KEY_SESSION_NUMBER, getSessionNumber() + 1)
                .putString(KEY_SESSION_ID, UUID.randomUUID().toString())
                .apply();
    }
}
