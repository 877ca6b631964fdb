/*
 * Stand-in for the Tapsell ad SDK (AAR only): native banner loader; loads fill on the main looper
 * (or answer as Tapsell's switches say).
 */
package ir.tapsell.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.models.TapsellNativeBannerAdWrapper;
import ir.tapsell.sdk.network.remotemodels.submodels.NativeBannerAdSuggestion;

public class TapsellNativeBannerAdLoader {
    public static class Builder {
        public void loadAd(Context context, final String zoneId, final TapsellNativeBannerAdLoadListener listener) {
            final boolean fill = !Tapsell.noFill, network = !Tapsell.noNetwork;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!network) listener.onNoNetwork();
                else if (!fill) listener.onNoAdAvailable();
                else listener.onRequestFilled(new TapsellNativeBannerAd(new TapsellNativeBannerAdWrapper(
                        TapsellNativeBannerManager.keep(new NativeBannerAdSuggestion(zoneId)))));
            }, Tapsell.answerDelay);
        }
    }
}
