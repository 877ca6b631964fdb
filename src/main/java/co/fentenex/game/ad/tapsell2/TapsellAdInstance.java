/*
 * Wraps a loaded TapsellAd as a ProviderAd. TapsellAdProvider.showAd unwraps it to show the ad,
 * and its id links the show to the reward listener.
 */
package co.fentenex.game.ad.tapsell2;

import co.fentenex.game.ad.core.ProviderAd;

import ir.tapsell.sdk.TapsellAd;

public class TapsellAdInstance extends ProviderAd {
    private TapsellAd tapsellAd;

    public TapsellAdInstance(TapsellAd tapsellAd) {
        this.tapsellAd = tapsellAd;
    }

    public TapsellAd getTapsellAd() {
        return tapsellAd;
    }

    public void setTapsellAd(TapsellAd tapsellAd) {
        this.tapsellAd = tapsellAd;
    }

    @Override
    public String getProviderId() {
        // Returns the Tapsell ad id, the same key that TapsellAdProvider uses in pendingAds.
        return tapsellAd.getId();
    }
}
