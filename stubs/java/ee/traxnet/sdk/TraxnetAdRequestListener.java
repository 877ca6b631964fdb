/* Stand-in for the Traxnet ad SDK (AAR only): full-screen request outcomes. */
package ee.traxnet.sdk;

public interface TraxnetAdRequestListener {
    void onAdAvailable(TraxnetAd ad);

    void onNoAdAvailable();

    void onNoNetwork();

    void onError(String error);

    void onExpiring(TraxnetAd ad);
}
