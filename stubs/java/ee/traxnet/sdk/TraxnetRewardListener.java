/* Stand-in for the Traxnet ad SDK (AAR only): end of a show, completed or not. */
package ee.traxnet.sdk;

public interface TraxnetRewardListener {
    void onAdShowFinished(TraxnetAd ad, boolean completed);
}
