/*
 * Stand-in for the MoPub SDK (AAR only): the SDK start; it is initialized at once and the listener
 * hears it on the main looper.
 */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MoPub {
    private static boolean initialized;

    public static synchronized boolean isSdkInitialized() {
        return initialized;
    }

    public static synchronized void initializeSdk(Context context, SdkConfiguration config, SdkInitializationListener listener) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
    }
}
