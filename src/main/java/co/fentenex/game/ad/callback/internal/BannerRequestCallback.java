package co.fentenex.game.ad.callback.internal;

import android.view.View;

import co.fentenex.game.ad.BannerAd;

/**
 * Besides generic errors, no-fill and no-network are reported as separate outcomes.
 */
public interface BannerRequestCallback extends BannerAd {
    void onSuccess(View view);

    void onError(int errorCode);

    void onNoAdAvailable();

    void onNoNetwork();
}
