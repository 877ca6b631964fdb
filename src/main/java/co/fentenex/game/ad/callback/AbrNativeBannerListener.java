package co.fentenex.game.ad.callback;

import co.fentenex.game.ad.callback.internal.AdCallback;
import co.fentenex.game.ad.banner.model.NativeBannerData;

/**
 * Public listener for a native banner request: the banner data on success, or a numeric error
 * code.
 */
public interface AbrNativeBannerListener extends AdCallback {

    void onSuccess(NativeBannerData data);

    void onError(int errorCode);
}
