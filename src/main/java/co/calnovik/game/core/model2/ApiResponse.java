/*
 * Gson-mapped status fields shared by server replies and extended by other response types;
 * toString serializes the object back to JSON with the shared Gson instance.
 */
package co.calnovik.game.core.model2;

import co.calnovik.game.core.util.GsonProvider;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    /**
     * statusCode and code are separate JSON keys; a key missing from the JSON leaves its int field
     * at 0.
     */
    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("message")
    private String message;

    @SerializedName("persianText")
    private String persianText;

    @SerializedName("code")
    private int code;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPersianText() {
        return persianText;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPersianText(String persianText) {
        this.persianText = persianText;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return GsonProvider.getGson().toJson(this);
    }
}
