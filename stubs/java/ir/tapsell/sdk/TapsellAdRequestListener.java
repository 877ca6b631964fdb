/* Stand-in for the Tapsell ad SDK (AAR only): full-screen request outcomes. */
package ir.tapsell.sdk;

public interface TapsellAdRequestListener {
    void onAdAvailable(TapsellAd ad);

    void onNoAdAvailable();

    void onNoNetwork();

    void onError(String error);

    void onExpiring(TapsellAd ad);
}
