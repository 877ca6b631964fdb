/*
 * Holds a loaded MoPubInterstitial as a ProviderAd, so that MoPubAdProvider.showAd can cast the
 * AdItem's provider ad back and show the same interstitial object.
 */
package co.fentenex.game.ad.mopub;

import co.fentenex.game.ad.core.ProviderAd;

import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialAd extends ProviderAd {
    private MoPubInterstitial interstitial;

    public MoPubInterstitialAd(MoPubInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    public MoPubInterstitial getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(MoPubInterstitial interstitial) {
        this.interstitial = interstitial;
    }
}
