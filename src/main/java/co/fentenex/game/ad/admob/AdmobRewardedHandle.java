/*
 * Carries a loaded Mobile Ads rewarded video as a ProviderAd between AdmobAdProvider.loadAd, which
 * creates it through the package-private constructor, and showRewardedVideo, which casts it back.
 */
package co.fentenex.game.ad.admob;

import co.fentenex.game.ad.core.ProviderAd;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class AdmobRewardedHandle extends ProviderAd {
    private RewardedVideoAd rewardedVideoAd;

    AdmobRewardedHandle(RewardedVideoAd rewardedVideoAd) {
        this.rewardedVideoAd = rewardedVideoAd;
    }

    public RewardedVideoAd getRewardedVideoAd() {
        return rewardedVideoAd;
    }

    public void setRewardedVideoAd(RewardedVideoAd rewardedVideoAd) {
        this.rewardedVideoAd = rewardedVideoAd;
    }
}
