/*
 * Converts MoPub's rewarded-video load events into an AdRequestCallback result. Only load success
 * and load failure are forwarded, and every playback event is ignored. MoPubAdProvider.loadAd
 * installs it as the SDK-wide rewarded listener just before requesting a video.
 */
package co.fentenex.game.ad.mopub.listener;

import androidx.annotation.NonNull;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.core.ProviderAd;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Set;

public class MoPubRewardedLoadListener implements MoPubRewardedVideoListener {

    /**
     * The request callback that receives exactly the load outcome.
     */
    private final AdRequestCallback callback;

    public MoPubRewardedLoadListener(AdRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {

    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {

    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {

    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        // MoPub's integer error code is passed through unchanged, as in the interstitial load
        // path.
        callback.onFailed(errorCode.getIntCode());
    }

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        // Success carries a generic ProviderAd from make(). showAd looks the video up again by zone
        // id.
        callback.onSuccess(ProviderAd.make());
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
    }
}
