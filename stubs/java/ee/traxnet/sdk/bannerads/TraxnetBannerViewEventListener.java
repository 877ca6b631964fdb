/* Stand-in for the Traxnet ad SDK (AAR only): standard banner events. */
package ee.traxnet.sdk.bannerads;

public interface TraxnetBannerViewEventListener {
    void onRequestFilled();

    void onNoAdAvailable();

    void onNoNetwork();

    void onError(String error);

    void onHideBannerView();
}
