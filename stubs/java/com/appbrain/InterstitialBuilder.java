/*
 * Stand-in for the AppBrain SDK (AAR only): an interstitial. Preloads fill and shows play through
 * (presented, dismissed) on the main looper, each to the listener set at that time.
 */
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialBuilder {
    private InterstitialListener listener;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId id) {
        return this;
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public void preload(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded());
    }

    public void show(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onPresented();
            listener.onDismissed(false);
        });
    }
}
