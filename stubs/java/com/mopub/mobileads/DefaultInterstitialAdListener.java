/* Stand-in for the MoPub SDK (AAR only): an interstitial listener that hears only load results. */
package com.mopub.mobileads;

public class DefaultInterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
    }

    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
    }

    @Override
    public void a(MoPubInterstitial interstitial) {
        onInterstitialLoaded(interstitial);
    }

    @Override
    public void a(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        onInterstitialFailed(interstitial, errorCode);
    }

    @Override
    public void b(MoPubInterstitial interstitial) {
    }

    @Override
    public void c(MoPubInterstitial interstitial) {
    }

    @Override
    public void d(MoPubInterstitial interstitial) {
    }
}
