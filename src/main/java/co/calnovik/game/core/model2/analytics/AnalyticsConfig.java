package co.calnovik.game.core.model2.analytics;

import co.calnovik.game.core.model2.config.ProviderConfig;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The analytics part of the remote config: providers by the names AnalyticsManager registers.
 */
public class AnalyticsConfig {
    @SerializedName("providers")
    private Map<String, ProviderConfig> providers;

    public Map<String, ProviderConfig> getProviders() {
        return providers;
    }
}
