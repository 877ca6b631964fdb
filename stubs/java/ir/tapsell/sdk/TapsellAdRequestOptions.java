/* Stand-in for the Tapsell ad SDK (AAR only): request options (not used by the stand-in). */
package ir.tapsell.sdk;

public class TapsellAdRequestOptions {
    public void setCacheType(int cacheType) {
    }
}
