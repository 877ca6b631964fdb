package ir.dorravo.sdk.model.event;

import com.google.gson.annotations.SerializedName;

import ir.dorravo.sdk.model.device.SessionModel;

/**
 * An event that only marks the session; the other events add their own fields to it.
 */
public class SessionEvent {

    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("session")
    private SessionModel session;
    @SerializedName("sdk")
    private SdkInfo sdk;
    @SerializedName("id")
    private String id;

    public SessionEvent(String timestamp, SessionModel session, SdkInfo sdk, String id) {
        this.timestamp = timestamp;
        this.session = session;
        this.sdk = sdk;
        this.id = id;
    }
}
