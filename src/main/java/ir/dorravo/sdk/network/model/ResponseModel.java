package ir.dorravo.sdk.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to an event; it may name the user id it assigned to this install.
 */
public class ResponseModel {

    @SerializedName("user_id")
    private String userId;

    public String getUserId() {
        return userId;
    }
}
