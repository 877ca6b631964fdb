/* Stand-in for the MoPub SDK (AAR only): end of the SDK start. */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
