package co.fentenex.game.ad.callback;

import co.fentenex.game.ad.core.AdItem;
import co.calnovik.game.core.StudioMarker;

/**
 * Per-show callback passed to AdItem.show. AdManager forwards onAdClosed at most once per show,
 * even if the provider reports closing repeatedly.
 */
public interface AbrShowAdCallback extends StudioMarker {

    /**
     * Full screen ad opened.
     */
    void onAdOpened();

    /**
     * Full screen ad closed.
     * @param rewarded flag passed on when the ad is closed
     */
    void onAdClosed(boolean rewarded);

    /**
     * Called when showing the ad fails.
     * @param code error code
     * @param message error message
     */
    void onError(int code, String message);

    /**
     * Called when an ad is rewarded.
     * @param ad ad object
     * @param rewardData reward data
     */
    void onReward(AdItem ad, String rewardData);

}
