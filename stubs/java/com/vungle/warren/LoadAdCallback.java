/* Stand-in for the Vungle SDK (AAR only): load outcome. */
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable error);
}
