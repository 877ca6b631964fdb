package co.calnovik.game.core.util;

import android.util.Log;

/**
 * The SDK's log, under android.util.Log. Debug lines are written only in debug mode, which
 * `adb shell setprop log.tag.FenteNex DEBUG` turns on.
 */
public final class Logger {
    private static final String TAG = "FenteNex";

    private Logger() {
    }

    public static boolean isDebugMode() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String tag, String message) {
        if (isDebugMode()) {
            Log.d(TAG, tag + ": " + message);
        }
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, String message, Throwable throwable) {
        if (isDebugMode()) {
            Log.d(TAG, tag + ": " + message, throwable);
        }
    }

    public static void info(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }

    public static void info(String tag, String message, Throwable throwable) {
        Log.i(TAG, tag + ": " + message, throwable);
    }

    public static void warn(String tag, String message) {
        Log.w(TAG, tag + ": " + message);
    }

    public static void error(String tag, String message) {
        Log.e(TAG, tag + ": " + message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(TAG, tag + ": " + message, throwable);
    }
}
