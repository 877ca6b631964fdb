/*
 * Stand-in for the Tapsell ad SDK (AAR only): start, full-screen requests and the process-wide
 * reward listener. Every request fills after answerDelay ms on the main looper; a test may set
 * noFill or noNetwork instead. Ads of zones whose id contains "reward" are rewarded.
 */
package ir.tapsell.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class Tapsell {
    public static boolean noFill, noNetwork;
    public static long answerDelay;
    static TapsellRewardListener rewardListener;

    public static void initializeAndStart(Context context, TapsellConfiguration config, String key) {
        Log.i("Tapsell", "started with " + key);
    }

    public static void initialize(Application app, TapsellConfiguration config, String key) {
        initializeAndStart(app, config, key);
    }

    public static void setRewardListener(TapsellRewardListener listener) {
        rewardListener = listener;
    }

    public static void requestAd(Context context, final String zoneId, TapsellAdRequestOptions options, final TapsellAdRequestListener listener) {
        final boolean fill = !noFill, network = !noNetwork;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!network) listener.onNoNetwork();
            else if (!fill) listener.onNoAdAvailable();
            else listener.onAdAvailable(new TapsellAd(zoneId));
        }, answerDelay);
    }

    /** Sends a tracking GET; the stand-in only logs it. */
    public static void queueNormalGetRequest(Context context, String url) {
        Log.i("Tapsell", "GET " + url);
    }

    public static void startIntentHandler(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
