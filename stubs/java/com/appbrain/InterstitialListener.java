/* Stand-in for the AppBrain SDK (AAR only): interstitial events. */
package com.appbrain;

public interface InterstitialListener {
    enum InterstitialError { NO_FILL, ERROR }

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);

    void onPresented();

    void onClick();

    void onDismissed(boolean clicked);
}
