package ir.dorravo.sdk.model.session;

import com.google.gson.annotations.SerializedName;

/**
 * The session a user model belongs to, read from the storage it was last given.
 */
public class SessionTracker {

    @SerializedName("session_number")
    private int sessionNumber;
    @SerializedName("session_id")
    private String sessionId;

    public SessionTracker(SessionStorage storage) {
        setStorage(storage);
    }

    /**
     * Reads the current session from the storage; the storage itself is not kept.
     */
    public void setStorage(SessionStorage storage) {
        this.sessionNumber = storage.getSessionNumber();
        this.sessionId = storage.getSessionId();
    }
}
