/*
 * Receives rewarded-video events while a video is being shown, and forwards them to the
 * ShowAdContext that MoPubAdProvider.showAd created. Start maps to opened, completion to a reward,
 * close to a closed event with true, and a playback error to error code 1. Load events are
 * ignored, because loading is handled by MoPubRewardedLoadListener.
 */
package co.fentenex.game.ad.mopub.listener;

import androidx.annotation.NonNull;

import co.fentenex.game.ad.core.ShowAdContext;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Set;

public class MoPubRewardedShowListener implements MoPubRewardedVideoListener {

    private final ShowAdContext holder;
    public MoPubRewardedShowListener(ShowAdContext holder) {
        this.holder = holder;
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        holder.getCallback().onAdClosed(holder.getAdItem(), true);
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        // Uses code 1, unlike the code 0 that showAd sends for a video that is not ready, and
        // passes the MoPub error name as the message.
        holder.getCallback().onError(1, errorCode.toString());
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {}

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {}

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        // The MoPubReward is ignored; the reward is reported with a null payload, as Tapsell's
        // handleAdClosed does.
        holder.getCallback().onReward(holder.getAdItem(), null);
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        holder.getCallback().onAdOpened();
    }
}
