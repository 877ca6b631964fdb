package co.fentenex.game.ad.callback.internal;

import co.fentenex.game.ad.banner.model.NativeBannerData;

/**
 * Internal native banner callback. AdManager reports 0 for no ad config and 1 for an unknown or
 * empty zone.
 */
public interface NativeBannerRequestCallback extends AdCallback {
    void onSuccess(NativeBannerData nativeBanner);

    void onError(int errorCode);
}
