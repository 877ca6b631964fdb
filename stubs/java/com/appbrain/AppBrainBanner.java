/* Stand-in for the AppBrain SDK (AAR only): a banner view; requests fill on the main looper. */
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AppBrainBanner extends FrameLayout {
    private BannerListener listener;

    public AppBrainBanner(Context context) {
        super(context);
    }

    public void setAdId(AdId id) {
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdRequestDone(true));
    }
}
