/*
 * Stand-in for the Chartboost SDK (AAR only): the delegate whose methods the SDK calls; each does
 * nothing unless overridden.
 */
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
    public void markInitialized() {
    }

    public void onInterstitialCached(String location) {
    }

    public void onRewardedVideoCached(String location) {
    }

    public void onInterstitialDisplayed(String location) {
    }

    public void onRewardedVideoDisplayed(String location) {
    }

    public void onRewardedVideoCompleted(String location, int reward) {
    }

    public void onInterstitialClosed(String location) {
    }

    public void onInterstitialDismissed(String location) {
    }

    public void onRewardedVideoClosed(String location) {
    }

    public void onRewardedVideoDismissed(String location) {
    }
}
