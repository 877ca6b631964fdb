package co.fentenex.game.ad.core;

import android.app.Activity;

import co.fentenex.game.ad.FenteNexAd;
import co.fentenex.game.ad.callback.AbrShowAdCallback;
import co.calnovik.game.core.StudioMarker;
import co.calnovik.game.core.model2.ad.ZoneConfig;
import co.calnovik.game.core.model2.ad.ZoneInfo;

/**
 *  Holds a loaded ad together with its zone config and provider info
 */
public class AdItem implements StudioMarker {

    private boolean shown = false;
    private final ZoneConfig zone;
    private final ZoneInfo provider;
    private String zoneId;
    private final ProviderAd providerAd;

    /**
     * Package-private constructor; AdItemFactory.create is the shown caller.
     */
    AdItem(ZoneInfo provider, ZoneConfig zone, ProviderAd providerAd, String zoneId) {
        this.zone = zone;
        this.provider = provider;
        this.providerAd = providerAd;
        this.zoneId = zoneId;
    }

    /**
     * unique string ID of the ad
     * @return unique string id
     */
    public String getUniqueId(){
        // A null provider gives a null id. Otherwise, provider "x" with ad id "42" gives "x:42";
        // providerAd must then be non-null.
        if(this.provider == null){
            return null;
        }
        return this.getProviderName() + ":" + getProviderId();
    }

    public void show(Activity context, AbrShowAdCallback abrShowAdCallback){
        FenteNexAd.show(context, this, abrShowAdCallback);
    }

    /**
     * Throws NullPointerException when provider is null, unlike getUniqueId.
     */
    public String getProviderName() {
        return this.provider.getProvider();
    }

    public String getProviderId() {
        return this.providerAd.getProviderId();
    }

    public ZoneInfo getProvider() {
        return this.provider;
    }

    public ProviderAd getProviderAd() {
        return this.providerAd;
    }


    public String getZoneId() {
        return this.zoneId;
    }

    public String getZoneType() {
        return this.zone.getType();
    }

    /**
     * Package-private, so only core code can flag an item as shown.
     */
    void markShown() {
        this.shown = true;
    }

    public boolean isShown() {
        return this.shown;
    }

}
