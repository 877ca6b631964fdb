/*
 * Builds the ordered list of store names to try from configuration. A GooglePlay preference
 * becomes Direct when the country is IR, any other preference is kept, and Direct is appended when
 * direct fallback is enabled. For example, preference Myket with fallback on gives [Myket,
 * Direct].
 */
package co.fentenex.game.iab.core;

import co.calnovik.game.core.FenteNex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class StoreResolver {

    private String getCountryCode() {
        Future<String> future = FenteNex.getInstance().getConfigManager().getCountry();
        String country = null;

        try {
            // Blocks with no timeout until the country lookup finishes; an exception or a null
            // result falls back to the stored config.
            country = future.get();
        } catch (Exception e) {
            // falls back to the configured country below
        }

        if (country == null) {
            country = FenteNex.getInstance().getConfigManager().getConfigStore().getConfig().getCountry();
        }

        return country;
    }

    public List<String> resolveStores() {

        List<String> stores = new ArrayList<>();
        String preferredStore = FenteNex.getInstance().getConfigManager().getStoreName();

        if (preferredStore.equals("GooglePlay")) {
            if ("IR".equals(this.getCountryCode()))
                stores.add("Direct");
            else
                stores.add("GooglePlay");
        } else {
            stores.add(preferredStore);
        }

        if (FenteNex.getInstance().getConfigManager().getConfigStore().getConfig().isDirectFallback())
            stores.add("Direct");

        return stores;
    }
}
