/*
 * Carries the InterstitialBuilder that AppBrainAdProvider.loadAd preloaded to showAd inside an
 * AdItem's provider ad. It only stores and returns that builder.
 */
package co.fentenex.game.ad.appbrain;

import co.fentenex.game.ad.core.ProviderAd;

import com.appbrain.InterstitialBuilder;

public class AppBrainInterstitialAd extends ProviderAd {

    private InterstitialBuilder builder;

    public AppBrainInterstitialAd(InterstitialBuilder builder) {
        this.builder = builder;
    }

    public InterstitialBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(InterstitialBuilder builder) {
        this.builder = builder;
    }
}
