/*
 * Stand-in for the Chartboost SDK (AAR only): start, caching and showing by location. Every cache
 * fills and every show plays through (displayed, completed for rewarded video, closed, then
 * dismissed), all told to the delegate on the main looper.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static ChartboostDelegate delegate;
    private static final Set<String> interstitials = new HashSet<>(), videos = new HashSet<>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The delegate (set next) hears that the start is done. */
    public static void startWithAppId(Activity activity, String appId, String signature) {
        post(() -> delegate.markInitialized());
    }

    /**
     * The level is ignored in this stub, while the real SDK uses it to set how much it logs.
     */
    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    /**
     * Ignored in this stub, while the real SDK uses it to turn automatic caching of ads on or off.
     */
    public static void setAutoCacheAds(boolean on) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static synchronized boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static synchronized boolean hasRewardedVideo(String location) {
        return videos.contains(location);
    }

    public static synchronized void cacheInterstitial(final String location) {
        interstitials.add(location);
        post(() -> delegate.onInterstitialCached(location));
    }

    public static synchronized void cacheRewardedVideo(final String location) {
        videos.add(location);
        post(() -> delegate.onRewardedVideoCached(location));
    }

    public static synchronized void showInterstitial(final String location) {
        interstitials.remove(location);
        post(() -> {
            delegate.onInterstitialDisplayed(location);
            delegate.onInterstitialClosed(location);
            delegate.onInterstitialDismissed(location);
        });
    }

    public static synchronized void showRewardedVideo(final String location) {
        videos.remove(location);
        post(() -> {
            delegate.onRewardedVideoDisplayed(location);
            delegate.onRewardedVideoCompleted(location, 1);
            delegate.onRewardedVideoClosed(location);
            delegate.onRewardedVideoDismissed(location);
        });
    }
}
