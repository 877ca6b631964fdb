package co.fentenex.game.ad.callback.internal;

import co.fentenex.game.ad.BannerAd;
import co.fentenex.game.ad.core.AdItem2;

/**
 * responsible to respond an ad loaded request
 */
public interface AdRequestCallback extends BannerAd {

    /**
     * Gives the raw provider ad (AdItem2), not the AdItem wrapper.
     */
    void onSuccess(AdItem2 ad);

    void onFailed(int code);
}
