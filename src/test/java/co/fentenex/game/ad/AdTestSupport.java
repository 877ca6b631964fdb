package co.fentenex.game.ad;

import android.app.Activity;
import android.util.Log;

import co.calnovik.game.core.SdkTestSupport;
import co.fentenex.game.ad.callback.AbrRequestAdCallback;
import co.fentenex.game.ad.callback.AbrShowAdCallback;
import co.fentenex.game.ad.core.AdItem;

import ir.tapsell.sdk.Tapsell;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the SDK with an ad config from the backend (and Google analytics for "AD" events), then
 * ads from an Activity, as a game does.
 */
final class AdTestSupport {
    private static int version = 1;

    private AdTestSupport() {
    }

    /** Config JSON with single quotes for double ones; adConfig null for none. */
    static String config(String adConfig) {
        return ("{'version':" + (++version) + ",'time':1,'analyticsConfig':{'providers':{'Google':"
                + "{'key':'g','supportedTypes':['AD']}}}" + (adConfig == null ? "" : ",'adConfig':" + adConfig)
                + "}").replace('\'', '"');
    }

    /**
     * Starts twice (analytics providers start from the saved config), clears the logs and the
     * stand-ins' switches, and initializes ads from a new Activity.
     */
    static Activity start(String adConfig) {
        SdkTestSupport.backend();
        String json = config(adConfig);
        SdkTestSupport.startSdk(json);
        SdkTestSupport.startSdk(json);
        Tapsell.noFill = Tapsell.noNetwork = false;
        Tapsell.answerDelay = 0;
        ShadowLog.clear();
        resetAds();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FenteNexAd.initialize(activity);
        SdkTestSupport.idle(50);
        return activity;
    }

    /** Forgets the AdManager, as a new process would. */
    static void resetAds() {
        try {
            Field manager = FenteNexAd.class.getDeclaredField("adManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lines the given tag logged, as "message". */
    static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
        return out;
    }

    /** Records what a request and a show report, in order. */
    static final class Events implements AbrRequestAdCallback, AbrShowAdCallback {
        final List<String> list = new ArrayList<>();
        AdItem ad;

        @Override public void onAdReady(AdItem adItem) { ad = adItem; list.add("ready:" + adItem.getProviderName()); }
        @Override public void onError(int code, String message) { list.add("error:" + code); }
        @Override public void onNoAdAvailable() { list.add("noAd"); }
        @Override public void onNoNetwork() { list.add("noNetwork"); }
        @Override public void onAdOpened() { list.add("opened"); }
        @Override public void onAdClosed(boolean rewarded) { list.add("closed:" + rewarded); }
        @Override public void onReward(AdItem adItem, String data) { list.add("reward:" + data); }
    }
}
