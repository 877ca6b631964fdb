/*
 * Identifies who sent an event. It is a Gson value object filled once by its constructor and
 * carried as the "sdk" object of every SessionEvent.
 */
package ir.dorravo.sdk.model.event;

import com.google.gson.annotations.SerializedName;

/**
 * Who sends: the app, this install of it, the user the server assigned, and the session.
 */
public class SdkInfo {

    @SerializedName("app_id")
    private String appId;
    @SerializedName("instance_id")
    private String instanceId;
    /**
     * Null until a user id has been stored, and a null value drops out of the JSON.
     */
    @SerializedName("user_id")
    private String userId;
    @SerializedName("sdk_version")
    private String sdkVersion;
    /**
     * Primitive, so it is written even as 0, which SessionStorage.getSessionNumber returns before
     * the first session has started.
     */
    @SerializedName("session_number")
    private int sessionNumber;
    @SerializedName("session_id")
    private String sessionId;
    @SerializedName("sdk_flavor")
    private String sdkFlavor;
    @SerializedName("platform")
    private String platform;

    public SdkInfo(String appId, String instanceId, String userId, String sdkVersion,
                   int sessionNumber, String sessionId, String sdkFlavor, String platform) {
        this.appId = appId;
        this.instanceId = instanceId;
        this.userId = userId;
        this.sdkVersion = sdkVersion;
        this.sessionNumber = sessionNumber;
        this.sessionId = sessionId;
        this.sdkFlavor = sdkFlavor;
        this.platform = platform;
    }
}
