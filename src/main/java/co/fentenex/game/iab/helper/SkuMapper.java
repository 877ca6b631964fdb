package co.fentenex.game.iab.helper;

import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.model2.iab.IabConfig;
import co.calnovik.game.core.util.GsonProvider;
import co.calnovik.game.core.util.Logger;
import co.calnovik.game.core.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Translates SKUs through the SKU mapping of the IAB config.
 * Keys of the mapping are the game's SKUs, values are the SKUs they map to.
 */

public class SkuMapper {

    private IabConfig config;

    public SkuMapper() {

        String configString = ResourceHelper.getStringResource(FenteNex.getInstance().getConfigManager().getAppContext(), "");

        if (configString == null) Logger.error("IABConfigHelper", "AbrIabConfig is not available");

        config = GsonProvider.getGson().fromJson(configString, IabConfig.class);
    }


    public String unmapSku(final String sku) {

        if (config == null) return sku;

        final Map<String, String> mapping = config.getSkuMapping();

        if (mapping == null) return sku;

        String result = sku;

        for (Map.Entry<String, String> entry : mapping.entrySet()) {
            if (entry.getValue().equals(sku)) {
                result = entry.getKey();
                break;
            }
        }

        return result;
    }


    public ArrayList<String> mapSkus(final List<String> skus) {

        if (config == null) return new ArrayList<>(skus);

        final Map<String, String> mapping = config.getSkuMapping();

        if (mapping == null) return new ArrayList<>(skus);

        final ArrayList<String> result = new ArrayList<>();

        for (String sku : skus) {
            if (mapping.get(sku) != null) {
                sku = mapping.get(sku);
            }
            result.add(sku);
        }
        return result;
    }

    public boolean isFixedPrice() {

        return config != null && config.isFixPrice();
    }

    /**
     * Maps a game SKU to its configured SKU.
     *
     * @param sku the game's SKU
     * @return the mapped SKU, or the given SKU when it has no mapping
     */
    public String mapSku(String sku) {

        if (config == null) return sku;

        final Map<String, String> mapping = config.getSkuMapping();

        if (mapping == null) return sku;

        return mapping.containsKey(sku) ? mapping.get(sku) : sku;

    }

}
