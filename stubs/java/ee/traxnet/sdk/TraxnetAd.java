/* Stand-in for the Traxnet ad SDK (AAR only): a loaded full-screen ad; show plays it through. */
package ee.traxnet.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class TraxnetAd {
    private final String id = UUID.randomUUID().toString();
    private final String zoneId;

    TraxnetAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getId() {
        return id;
    }

    public boolean isRewardedAd() {
        return zoneId.toLowerCase().contains("reward");
    }

    /** Opened, then the reward listener's finish (completed), then closed. */
    public void show(Activity activity, TraxnetShowOptions options, final TraxnetAdShowListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onOpened(this);
            if (Traxnet.rewardListener != null) Traxnet.rewardListener.onAdShowFinished(this, true);
            listener.onClosed(this);
        });
    }
}
