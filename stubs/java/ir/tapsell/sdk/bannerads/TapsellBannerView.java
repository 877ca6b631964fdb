/*
 * Stand-in for the Tapsell ad SDK (AAR only): a standard banner view; it requests its ad when made
 * and fills (or answers as Tapsell's switches say) on the main looper.
 */
package ir.tapsell.sdk.bannerads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import ir.tapsell.sdk.Tapsell;

public class TapsellBannerView extends FrameLayout {
    private TapsellBannerViewEventListener listener;

    public TapsellBannerView(Context context, TapsellBannerType type, String zoneId) {
        super(context);
        final boolean fill = !Tapsell.noFill, network = !Tapsell.noNetwork;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener == null) return;
            if (!network) listener.onNoNetwork();
            else if (!fill) listener.onNoAdAvailable();
            else listener.onRequestFilled();
        }, Tapsell.answerDelay);
    }

    public void setEventListener(TapsellBannerViewEventListener listener) {
        this.listener = listener;
    }
}
