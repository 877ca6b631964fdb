package co.fentenex.game.ad.callback;

import co.fentenex.game.ad.callback.internal.AdCallback;
import co.fentenex.game.ad.core.AdItem;
import co.calnovik.game.core.StudioMarker;

/**
 * Public callback for full screen ad requests. AdManager itself reports code 0 when there is no ad
 * config, and 1 when the zone is unknown or has no providers.
 */
public interface AbrRequestAdCallback extends AdCallback, StudioMarker {

    /**
     * Called when an ad is loaded and ready to show.
     * @param adItem loaded ad
     */
    void onAdReady(AdItem adItem);

    /**
     * Called when the ad request fails.
     * @param code error code
     * @param message error message
     */
    void onError(int code, String message);

}
