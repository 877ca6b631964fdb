package co.calnovik.game.core.model2.config;

import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Set;

/**
 * One provider entry of the remote config, shared by ad networks and analytics providers: its key,
 * the event types it takes, its extras and its default options.
 */
public class ProviderConfig {
    @SerializedName("key")
    private String key;

    @SerializedName("supportedTypes")
    private Set<String> supportedTypes;

    @SerializedName("extra")
    private Map<String, Object> extra;

    @SerializedName("defaultOptions")
    private Map<String, Object> defaultOptions;

    public String getKey() {
        return key;
    }

    public Set<String> getSupportedTypes() {
        return supportedTypes;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public Map<String, Object> getDefaultOptions() {
        return defaultOptions;
    }

    /**
     * The default option under key as text, or defaultValue when it is absent.
     */
    public String getOption(String key, String defaultValue) {
        Object value = defaultOptions == null ? null : defaultOptions.get(key);
        return value == null ? defaultValue : value.toString();
    }
}
