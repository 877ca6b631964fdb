/*
 * Stand-in for the AdColony SDK (AAR only): a filled interstitial. A show plays through (opened, a
 * reward for zones whose id contains "reward", closed) on the main looper.
 */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final String zoneId;
    private AdColonyInterstitialListener listener;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onOpened(this);
            if (zoneId.toLowerCase().contains("reward") && AdColony.rewardListener != null) {
                AdColony.rewardListener.onReward(new AdColonyReward(zoneId));
            }
            listener.onClosed(this);
        });
    }
}
