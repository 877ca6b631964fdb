/*
 * Groups a session id with its DeviceInfo and NetworkInfo into the "session" object that
 * SessionEvent carries. All values are fixed at construction.
 */
package ir.dorravo.sdk.model.device;

import com.google.gson.annotations.SerializedName;

/**
 * Device and network of one event's session.
 */
public class SessionModel {

    @SerializedName("id")
    private String id;
    @SerializedName("device")
    private DeviceInfo device;
    @SerializedName("network")
    private NetworkInfo network;

    public SessionModel(String id, DeviceInfo device, NetworkInfo network) {
        this.id = id;
        this.device = device;
        this.network = network;
    }
}
