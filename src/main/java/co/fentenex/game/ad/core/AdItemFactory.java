package co.fentenex.game.ad.core;

import co.calnovik.game.core.model2.ad.ZoneConfig;
import co.calnovik.game.core.model2.ad.ZoneInfo;
import co.calnovik.game.core.util.Logger;

public class AdItemFactory {

    private static final String tag = "AdItemManager";

    /**
     * Provider must be non-null, because the log line dereferences it before construction.
     */
    static AdItem create(ZoneInfo provider, ZoneConfig zone, ProviderAd providerAd, String zoneId) {

        Logger.info(tag, "Making new ad item(zoneId : " + zoneId + ", provider: " + provider.getProvider()+ ")");
        return new AdItem(provider, zone, providerAd, zoneId);
    }
}
