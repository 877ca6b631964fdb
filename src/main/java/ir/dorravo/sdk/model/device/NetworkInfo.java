/*
 * Holds the connection facts sent with each event's session, as a Gson-serialized value set once
 * by the constructor. It shares its simple name with android.net.NetworkInfo, which
 * NetworkInfoHelper imports, so code that uses both needs a qualified name.
 */
package ir.dorravo.sdk.model.device;

import com.google.gson.annotations.SerializedName;

/**
 * The connection in use when the info was read.
 */
public class NetworkInfo {

    @SerializedName("connection_type")
    private String connectionType;
    @SerializedName("operator")
    private String operator;
    /**
     * Boxed so that a null from NetworkInfoHelper.isRoaming drops out of the JSON.
     */
    @SerializedName("roaming")
    private Boolean roaming;
    @SerializedName("subtype")
    private String subtype;

    public NetworkInfo(String connectionType, String operator, Boolean roaming, String subtype) {
        this.connectionType = connectionType;
        this.operator = operator;
        this.roaming = roaming;
        this.subtype = subtype;
    }
}
