package co.fentenex.game.ad.callback;

import co.calnovik.game.core.StudioMarker;

/**
 * Public listener of a BannerView: filled, or why it was not.
 */
public interface AbrBannerListener extends StudioMarker {

    void onRequestFilled();

    void onError(int errorCode);

    void onNoAdAvailable();

    void onNoNetwork();
}
