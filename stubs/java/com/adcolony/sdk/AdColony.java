/*
 * Stand-in for the AdColony SDK (AAR only): configure, the reward listener and interstitial
 * requests, which fill on the main looper.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AdColony {
    static AdColonyRewardListener rewardListener;

    public static void configure(Activity activity, String appId, String... zoneIds) {
        Log.i("AdColony", "configured " + appId + " with " + zoneIds.length + " zones");
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener)));
    }
}
