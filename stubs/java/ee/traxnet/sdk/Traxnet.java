/*
 * Stand-in for the Traxnet ad SDK (AAR only): start, full-screen requests and the process-wide
 * reward listener. Every request fills on the main looper. Ads of zones whose id contains "reward"
 * are rewarded.
 */
package ee.traxnet.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class Traxnet {
    static TraxnetRewardListener rewardListener;

    public static void initialize(Application app, TraxnetConfiguration config, String key) {
        Log.i("Traxnet", "started with " + key);
    }

    public static void setRewardListener(TraxnetRewardListener listener) {
        rewardListener = listener;
    }

    public static void requestAd(Context context, final String zoneId, TraxnetAdRequestOptions options, final TraxnetAdRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdAvailable(new TraxnetAd(zoneId)));
    }
}
