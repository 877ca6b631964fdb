package co.fentenex.game.ad.callback.internal;

import co.fentenex.game.ad.BannerAd;
import co.fentenex.game.ad.core.ProviderAd;

/**
 * responsible to respond an ad loaded request
 */
public interface AdRequestCallback extends BannerAd {

    /**
     * Gives the raw provider ad (ProviderAd), not the AdItem wrapper.
     */
    void onSuccess(ProviderAd ad);

    void onFailed(int code);
}
