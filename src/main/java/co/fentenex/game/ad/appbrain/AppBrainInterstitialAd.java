package co.fentenex.game.ad.appbrain;

import co.fentenex.game.ad.core.AdItem2;

import com.appbrain.InterstitialBuilder;

/**
 * Carries the preloaded InterstitialBuilder from loadAd to showAd; setBuilder replaces it.
 */
public class AppBrainInterstitialAd extends AdItem2 {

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
