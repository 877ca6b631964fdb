/* Stand-in for the Traxnet ad SDK (AAR only): show events of one ad. */
package ee.traxnet.sdk;

public interface TraxnetAdShowListener {
    void onOpened(TraxnetAd ad);

    void onClosed(TraxnetAd ad);
}
