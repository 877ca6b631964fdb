/*
 * Wraps a Traxnet SDK ad so the shared ad layer can carry it as a ProviderAd, and uses the SDK
 * ad's own id as the provider id.
 */
package co.fentenex.game.ad.traxnet;

import co.fentenex.game.ad.core.ProviderAd;

import ee.traxnet.sdk.TraxnetAd;

public class TraxnetAdHandle extends ProviderAd {

    private TraxnetAd ad = null;

    public TraxnetAdHandle(TraxnetAd ad) {
        this.ad = ad;
    }

    public TraxnetAd getAd() {
        return ad;
    }

    public void setAd(TraxnetAd ad) {
        this.ad = ad;
    }

    @Override
    public String getProviderId() {
        return ad.getId();
    }
}
