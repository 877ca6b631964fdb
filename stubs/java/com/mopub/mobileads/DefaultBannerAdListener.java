/* Stand-in for the MoPub SDK (AAR only): banner load results. */
package com.mopub.mobileads;

public class DefaultBannerAdListener {
    public void onBannerLoaded(MoPubView banner) {
    }

    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
    }
}
