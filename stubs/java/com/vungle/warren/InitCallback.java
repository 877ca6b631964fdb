/* Stand-in for the Vungle SDK (AAR only): start outcome. */
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable error);

    void onAutoCacheAdAvailable(String placementId);
}
