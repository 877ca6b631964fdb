/* Stand-in for the Tapsell ad SDK (AAR only): end of a show, completed or not. */
package ir.tapsell.sdk;

public interface TapsellRewardListener {
    void onAdShowFinished(TapsellAd ad, boolean completed);
}
