/* Stand-in for the Tapsell ad SDK (AAR only): native banner load outcomes. */
package ir.tapsell.sdk.nativeads;

public interface TapsellNativeBannerAdLoadListener {
    void onRequestFilled(TapsellNativeBannerAd ad);

    void onNoAdAvailable();

    void onNoNetwork();

    void onError(String error);
}
