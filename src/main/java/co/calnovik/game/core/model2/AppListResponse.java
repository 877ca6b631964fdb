/*
 * Adds a sendAllApps flag, read from the JSON key of the same name, to the common reply fields.
 */
package co.calnovik.game.core.model2;

import com.google.gson.annotations.SerializedName;

public class AppListResponse extends ApiResponse {

    @SerializedName("sendAllApps")
    private boolean sendAllApps;

    public boolean isSendAllApps() {
        return sendAllApps;
    }

    public void setSendAllApps(boolean sendAllApps) {
        this.sendAllApps = sendAllApps;
    }
}
