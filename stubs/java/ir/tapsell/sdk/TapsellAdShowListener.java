/* Stand-in for the Tapsell ad SDK (AAR only): show events of one ad. */
package ir.tapsell.sdk;

public interface TapsellAdShowListener {
    void onOpened(TapsellAd ad);

    void onClosed(TapsellAd ad);
}
