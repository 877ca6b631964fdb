package co.calnovik.game.core.model2.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A zone of the game: its type (see AdZoneTypes) and its networks in waterfall order.
 */
public class ZoneConfig {
    @SerializedName("type")
    private String type;

    @SerializedName("providers")
    private List<ZoneInfo> providers;

    public String getType() {
        return type;
    }

    public List<ZoneInfo> getProviders() {
        return providers;
    }
}
