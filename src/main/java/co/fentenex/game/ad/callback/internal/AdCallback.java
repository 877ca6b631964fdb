package co.fentenex.game.ad.callback.internal;

/**
 * What AdLoader reports to any request when the waterfall ends without an ad.
 */
public interface AdCallback {

    void onNoAdAvailable();

    void onNoNetwork();
}
