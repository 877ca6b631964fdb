package co.fentenex.game.ad.callback.internal;

import co.fentenex.game.ad.BannerAd;
import co.fentenex.game.ad.core.AdItem;

/**
 * responsible to respond to showing an ad request
 */
public interface ShowAdCallback extends BannerAd {

    void onAdOpened();

    /**
     * Carries the provider-side AdItem. AdManager ignores every close after the first.
     */
    void onAdClosed(AdItem ad, boolean finished);

    void onError(int code, String message);

    void onReward(AdItem ad, String rewardData);
}
