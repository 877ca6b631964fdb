/* Stand-in for the MoPub SDK (AAR only): a banner view; loads fill on the main looper. */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    private DefaultBannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setBannerAdListener(DefaultBannerAdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onBannerLoaded(this));
    }
}
