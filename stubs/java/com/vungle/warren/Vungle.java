/*
 * Stand-in for the Vungle SDK (AAR only): init, loads that fill and plays that run through (start,
 * end completed), all answered on the main looper.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {
    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void init(String appId, Context context, final InitCallback callback) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (Vungle.class) {
                loaded.add(placementId);
            }
            callback.onAdLoad(placementId);
        });
    }

    public static synchronized boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /**
     * The config is ignored here and every play ends completed and unclicked, while Vungle applies
     * the AdConfig and reports what really happened.
     */
    public static void playAd(final String placementId, Object config, final PlayAdCallback callback) {
        synchronized (Vungle.class) {
            loaded.remove(placementId);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
        });
    }
}
