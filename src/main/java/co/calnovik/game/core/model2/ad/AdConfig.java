package co.calnovik.game.core.model2.ad;

import co.calnovik.game.core.model2.config.ProviderConfig;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The ad part of the remote config: zones by the game's zone id, networks by name.
 */
public class AdConfig {
    @SerializedName("zones")
    private Map<String, ZoneConfig> zones;

    @SerializedName("providers")
    private Map<String, ProviderConfig> providers;

    public Map<String, ZoneConfig> getZones() {
        return zones;
    }

    public Map<String, ProviderConfig> getProviders() {
        return providers;
    }
}
