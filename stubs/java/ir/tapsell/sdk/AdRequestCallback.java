/* Stand-in for the Tapsell ad SDK (AAR only): native banner ids answer. */
package ir.tapsell.sdk;

public interface AdRequestCallback {
    void onResponse(String[] adIds);

    void onFailed(String error);
}
