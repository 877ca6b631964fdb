/*
 * Holds one ad event for the log (zone, provider, unit, outcome and message), filled by setters
 * and turned into JSON by Gson under the keys named in SerializedName.
 */
package co.fentenex.game.ad.request;

import com.google.gson.annotations.SerializedName;

/**
 * One ad log record, sent as JSON to the ad log endpoint.
 */
public class AdLogRequest {
    @SerializedName("zoneId")
    private String zoneId;
    @SerializedName("provider")
    private String provider;
    @SerializedName("unitId")
    private String unitId;
    /**
     * Gson writes the enum as its constant name, for example "TimeOut".
     */
    @SerializedName("type")
    private AdRequestType type;
    @SerializedName("message")
    private String message;

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setType(AdRequestType type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
