/*
 * Stand-in for Unity Ads (AAR only): once initialized every placement is ready, and a show plays
 * through (start, finish completed) on the main looper.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED }

    private static IUnityAdsListener listener;

    public static synchronized void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static synchronized boolean isInitialized() {
        return listener != null;
    }

    /**
     * Any placement counts as ready once a listener is stored, unlike Unity Ads, where a placement
     * is ready only after its ad loads.
     */
    public static boolean isReady(String placementId) {
        return isInitialized();
    }

    public static PlacementState getPlacementState(String placementId) {
        return isInitialized() ? PlacementState.READY : PlacementState.NOT_AVAILABLE;
    }

    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onUnityAdsStart(placementId);
            l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
