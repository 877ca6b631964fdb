/*
 * Stand-in for Yandex Metrica (not served as a jar): the members the SDK calls. It logs what it is
 * given under the tag "YandexMetrica" instead of sending it, and refuses reports before activate.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class YandexMetrica {
    private static YandexMetricaConfig config;

    private YandexMetrica() {
    }

    public static synchronized void activate(Context context, YandexMetricaConfig activeConfig) {
        config = activeConfig;
        Log.i("YandexMetrica", "activated " + activeConfig.apiKey);
    }

    public static void setUserProfileID(String id) {
        log("profile " + id);
    }

    public static void enableActivityAutoTracking(Application application) {
        log("auto tracking " + application.getPackageName());
    }

    public static void reportEvent(String name, Map<String, Object> attributes) {
        log("event " + name + " " + attributes);
    }

    public static void reportRevenue(Revenue revenue) {
        log("revenue " + revenue);
    }

    private static synchronized void log(String line) {
        if (config == null) {
            throw new IllegalStateException("YandexMetrica is not activated");
        }
        Log.i("YandexMetrica", line);
    }
}
