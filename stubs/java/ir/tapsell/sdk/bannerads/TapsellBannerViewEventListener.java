/* Stand-in for the Tapsell ad SDK (AAR only): standard banner events. */
package ir.tapsell.sdk.bannerads;

public interface TapsellBannerViewEventListener {
    void onRequestFilled();

    void onNoAdAvailable();

    void onNoNetwork();

    void onError(String error);

    void onHideBannerView();
}
