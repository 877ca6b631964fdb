/*
 * Wraps a loaded AdColony interstitial as a ProviderAd, so the shared ad pipeline can carry it
 * from AdColonyAdProvider.loadAd to showAd, which casts it back.
 */
package co.fentenex.game.ad.adcolony;

import co.fentenex.game.ad.core.ProviderAd;

import com.adcolony.sdk.AdColonyInterstitial;

public class AdColonyAdHandle extends ProviderAd {
    private AdColonyInterstitial interstitial;

    public AdColonyAdHandle(AdColonyInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    public AdColonyInterstitial getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(AdColonyInterstitial interstitial) {
        this.interstitial = interstitial;
    }
}
