package co.calnovik.game.core.model2.iab;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The billing config: the game's SKUs mapped to the store's, and whether prices are fixed.
 */
public class IabConfig {
    @SerializedName("skuMapping")
    private Map<String, String> skuMapping;

    @SerializedName("fixPrice")
    private boolean fixPrice;

    public Map<String, String> getSkuMapping() {
        return skuMapping;
    }

    public boolean isFixPrice() {
        return fixPrice;
    }
}
