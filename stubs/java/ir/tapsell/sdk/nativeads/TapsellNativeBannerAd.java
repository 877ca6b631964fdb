/* Stand-in for the Tapsell ad SDK (AAR only): a loaded native banner ad (its own holder). */
package ir.tapsell.sdk.nativeads;

import ir.tapsell.sdk.models.TapsellNativeBannerAdWrapper;

public class TapsellNativeBannerAd {
    private final TapsellNativeBannerAdWrapper wrapper;

    TapsellNativeBannerAd(TapsellNativeBannerAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public TapsellNativeBannerAd getAdHolder() {
        return this;
    }

    public TapsellNativeBannerAdWrapper getAdWrapper() {
        return wrapper;
    }
}
