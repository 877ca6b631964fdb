/* Stand-in for the Tapsell ad SDK (AAR only): a loaded full-screen ad; show plays it through. */
package ir.tapsell.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class TapsellAd {
    private final String id = UUID.randomUUID().toString();
    private final String zoneId;

    TapsellAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getId() {
        return id;
    }

    public boolean isRewardedAd() {
        return zoneId.toLowerCase().contains("reward");
    }

    /** Opened, then the reward listener's finish (completed), then closed. */
    public void show(Activity activity, TapsellShowOptions options, final TapsellAdShowListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onOpened(this);
            if (Tapsell.rewardListener != null) Tapsell.rewardListener.onAdShowFinished(this, true);
            listener.onClosed(this);
        });
    }
}
