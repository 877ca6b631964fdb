package co.calnovik.game.core.model2.ad;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * One network of a zone's waterfall: the network's name, its own zone id, the load timeout in
 * milliseconds (0 for none) and the network options.
 */
public class ZoneInfo {
    @SerializedName("provider")
    private String provider;

    @SerializedName("providerZoneId")
    private String providerZoneId;

    @SerializedName("timeOut")
    private long timeOut;

    @SerializedName("options")
    private Map<String, Object> options;

    public String getProvider() {
        return provider;
    }

    public String getProviderZoneId() {
        return providerZoneId;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public String getOption(String key, String defaultValue) {
        Object value = options == null ? null : options.get(key);
        return value == null ? defaultValue : value.toString();
    }

    /**
     * JSON numbers arrive as doubles and are truncated; text is parsed. Anything else gives the
     * default.
     */
    public int getOptionInt(String key, int defaultValue) {
        Object value = options == null ? null : options.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getOptionBoolean(String key, boolean defaultValue) {
        Object value = options == null ? null : options.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
    }
}
