/*
 * Used by MoPubAdProvider.showAd as the interstitial's listener right before show(), tying the
 * SDK's events to one AdItem and its ShowAdCallback.
 */
package co.fentenex.game.ad.mopub.listener;

import co.fentenex.game.ad.core.ShowAdContext;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Forwards interstitial events to the ShowAdContext callback. onInterstitialDismissed reports a
 * close and onInterstitialShown reports opening; the rest do nothing.
 */
public class MoPubInterstitialShowListener implements MoPubInterstitial.InterstitialAdListener {

    /**
     * Pairs the shown AdItem with the callback that receives its events.
     */
    private final ShowAdContext holder;

    public MoPubInterstitialShowListener(ShowAdContext holder) {
        this.holder = holder;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        // Always passes true for a dismissal. Tapsell's handleAdClosed passes true in the same
        // position only for a completed show.
        holder.getCallback().onAdClosed(holder.getAdItem(), true);
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        holder.getCallback().onAdOpened();
    }

    /**
     * Failures during showing are not forwarded, so the caller gets no callback in that case.
     */
    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

    }
}
