/*
 * Stand-in for the MoPub SDK (AAR only): an interstitial. Loads fill (a) and shows play through (d
 * shown, b dismissed) on the main looper, each to the listener set at that time.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
    /** a: loaded, a with an error: failed, b: dismissed, c: clicked, d: shown. */
    public interface InterstitialAdListener {
        void a(MoPubInterstitial interstitial);

        void b(MoPubInterstitial interstitial);

        void c(MoPubInterstitial interstitial);

        void d(MoPubInterstitial interstitial);

        void a(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
    }

    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Context context, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.a(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.d(this);
            listener.b(this);
        });
    }
}
