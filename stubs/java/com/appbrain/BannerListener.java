/* Stand-in for the AppBrain SDK (AAR only): banner events. */
package com.appbrain;

public interface BannerListener {
    void onAdRequestDone(boolean success);

    void onClick();
}
