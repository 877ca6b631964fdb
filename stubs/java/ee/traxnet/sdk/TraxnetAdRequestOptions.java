/* Stand-in for the Traxnet ad SDK (AAR only): request options (not used by the stand-in). */
package ee.traxnet.sdk;

public class TraxnetAdRequestOptions {
    public void setCacheType(int cacheType) {
    }
}
