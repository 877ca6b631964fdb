package co.fentenex.game.ad.callback;

import co.fentenex.game.ad.core.AdItem;
import co.calnovik.game.core.StudioMarker;

/**
 * Global reward listener kept by AdManager. It is called before the per-show callback's onReward.
 */
public interface AbrRewardCallback extends StudioMarker {

    /**
     * Called when an ad is rewarded.
     * @param ad Rewarded Ad
     * @param rewardData reward data
     */
    void onRewardReady(AdItem ad, String rewardData);

}
