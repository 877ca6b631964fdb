/* Stand-in for the Tapsell ad SDK (AAR only): a native banner ad with its done-reported flag. */
package ir.tapsell.sdk.models;

import ir.tapsell.sdk.network.remotemodels.submodels.NativeBannerAdSuggestion;

public class TapsellNativeBannerAdWrapper {
    private final NativeBannerAdSuggestion suggestion;
    private boolean doneStateReported;

    public TapsellNativeBannerAdWrapper(NativeBannerAdSuggestion suggestion) {
        this.suggestion = suggestion;
    }

    public NativeBannerAdSuggestion getAdSuggestion() {
        return suggestion;
    }

    public boolean isDoneStateReported() {
        return doneStateReported;
    }

    public void setDoneStateReported(boolean reported) {
        doneStateReported = reported;
    }
}
