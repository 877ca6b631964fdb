/* Stand-in for the Tapsell ad SDK (AAR only): one native banner ad as the server suggests it. */
package ir.tapsell.sdk.network.remotemodels.submodels;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class NativeBannerAdSuggestion {
    private final UUID suggestionId = UUID.randomUUID();
    private final String zoneId;

    public NativeBannerAdSuggestion(String zoneId) {
        this.zoneId = zoneId;
    }

    public UUID getSuggestionId() {
        return suggestionId;
    }

    public String getTitle() {
        return "Ad of " + zoneId;
    }

    public String getDescription() {
        return "Native ad " + suggestionId;
    }

    public String getIconUrl() {
        return "https://ads.vendor.example/icon/" + suggestionId + ".png";
    }

    public NativeBannerCreativeModel getCreative() {
        return new NativeBannerCreativeModel(suggestionId.toString());
    }

    /** Tells the server the ad was seen; the stand-in only logs it. */
    public void reportAdIsDone(Context context, Object callback) {
        Log.i("Tapsell", "done " + suggestionId);
    }
}
