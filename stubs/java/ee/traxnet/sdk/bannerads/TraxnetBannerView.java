/*
 * Stand-in for the Traxnet ad SDK (AAR only): a standard banner view; it requests its ad when made
 * and fills on the main looper.
 */
package ee.traxnet.sdk.bannerads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class TraxnetBannerView extends FrameLayout {
    private TraxnetBannerViewEventListener listener;

    public TraxnetBannerView(Context context, TraxnetBannerType type, String zoneId) {
        super(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRequestFilled();
        });
    }

    public void setEventListener(TraxnetBannerViewEventListener listener) {
        this.listener = listener;
    }
}
