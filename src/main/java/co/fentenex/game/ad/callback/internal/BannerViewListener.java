package co.fentenex.game.ad.callback.internal;

import android.view.View;

/**
 * Internal banner request callback: the network's filled view, or an error code.
 */
public interface BannerViewListener extends AdCallback {

    void onRequestFilled(View view);

    void onError(int errorCode);
}
