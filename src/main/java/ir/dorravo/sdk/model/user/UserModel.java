/*
 * Describes the host app's user as a Gson value set once by its constructor. It nests a
 * SessionTracker and an AppInfo.
 */
package ir.dorravo.sdk.model.user;

import com.google.gson.annotations.SerializedName;

import ir.dorravo.sdk.model.session.SessionTracker;

/**
 * The user of the host app: push token, ids, session and app.
 */
public class UserModel {

    @SerializedName("push_token")
    private String pushToken;
    @SerializedName("driver_id")
    private Integer driverId;
    /**
     * A snapshot, since SessionTracker copies the number and id when it is built. After
     * SessionStorage.startSession, that tracker's setStorage must be called again, or the old
     * session goes out.
     */
    @SerializedName("session")
    private SessionTracker session;
    @SerializedName("app")
    private AppInfo app;
    @SerializedName("premium")
    private Boolean premium;

    public UserModel(String pushToken, Integer driverId, SessionTracker session, AppInfo app,
                     Boolean premium) {
        this.pushToken = pushToken;
        this.driverId = driverId;
        this.session = session;
        this.app = app;
        this.premium = premium;
    }
}
