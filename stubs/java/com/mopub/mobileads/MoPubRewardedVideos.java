/*
 * Stand-in for the MoPub SDK (AAR only): rewarded videos by ad unit, one process-wide listener.
 * Loads fill and shows play through (started, completed, closed) on the main looper.
 */
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<>();

    public static synchronized void setRewardedVideoListener(MoPubRewardedVideoListener l) {
        listener = l;
    }

    /**
     * The mediation settings are ignored in this stub, while the real SDK passes them to the
     * mediated networks.
     */
    public static void loadRewardedVideo(final String adUnitId, MediationSettings... settings) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (MoPubRewardedVideos.class) {
                loaded.add(adUnitId);
            }
            listener.onRewardedVideoLoadSuccess(adUnitId);
        });
    }

    public static synchronized boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static synchronized void showRewardedVideo(final String adUnitId) {
        loaded.remove(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRewardedVideoStarted(adUnitId);
            listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
            listener.onRewardedVideoClosed(adUnitId);
        });
    }
}
