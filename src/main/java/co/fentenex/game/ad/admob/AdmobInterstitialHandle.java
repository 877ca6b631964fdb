/*
 * Carries a loaded Mobile Ads interstitial as a ProviderAd; because the constructor is
 * package-private, only code in this package, such as AdmobAdProvider.loadAd, creates it.
 */
package co.fentenex.game.ad.admob;

import co.fentenex.game.ad.core.ProviderAd;

import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialHandle extends ProviderAd {
    private InterstitialAd interstitialAd;

    AdmobInterstitialHandle(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }
}
