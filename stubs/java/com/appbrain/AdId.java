/* Stand-in for the AppBrain SDK (AAR only): an ad placement id. */
package com.appbrain;

public final class AdId {
    private AdId() {
    }

    public static AdId custom(String id) {
        return new AdId();
    }
}
