/*
 * Adapts the Google Mobile Ads SDK to the AdProvider contract for interstitials, rewarded videos
 * and banners. setup initializes the SDK once. loadAd and loadBanner turn a zone ID into an ad
 * unit ID, start a load and hand the loaded SDK object back through the callback, wrapping
 * full-screen ads in AdmobInterstitialHandle or AdmobRewardedHandle. showAd picks a path by zone
 * type, casts the handle back, replaces the load listener with one that forwards open, close and
 * reward events, then shows the ad.
 */
package co.fentenex.game.ad.admob;

import android.app.Activity;
import android.util.Log;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.AdItem;
import co.fentenex.game.ad.core.AdProvider;
import co.fentenex.game.ad.core.ProviderAd;
import co.calnovik.game.core.model2.config.ProviderConfig;
import co.calnovik.game.core.model2.ad.ZoneInfo;
import co.calnovik.game.core.util.Logger;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobAdProvider extends AdProvider {
    private static final String TAG = "AdmobAdProvider";

	public static final String PROVIDER_NAME = "AdMob";

	/**
	 * Fully qualified names of the nine Mobile Ads SDK classes this provider imports.
	 */
	public static final String[] SDK_CLASS_NAMES = new String[] {
			"com.google.android.gms.ads.MobileAds",
			"com.google.android.gms.ads.InterstitialAd",
			"com.google.android.gms.ads.AdView",
			"com.google.android.gms.ads.AdSize",
			"com.google.android.gms.ads.AdListener",
			"com.google.android.gms.ads.AdRequest",
			"com.google.android.gms.ads.reward.RewardItem",
			"com.google.android.gms.ads.reward.RewardedVideoAd",
			"com.google.android.gms.ads.reward.RewardedVideoAdListener",
	};

	/**
	 * Guarded by this object's monitor in setup; true only after MobileAds.initialize returned
	 * without throwing.
	 */
	private boolean initialized = false;

	private void showInterstitial(final AdItem ad, final ShowAdCallback callback) {
		ProviderAd adInfo = ad.getProviderAd();
		if (adInfo == null || !(adInfo instanceof AdmobInterstitialHandle)) {
			callback.onError(1, "bad ad info");
			return;
		}
		AdmobInterstitialHandle handle = (AdmobInterstitialHandle) adInfo;
		InterstitialAd interstitialAd = handle.getInterstitialAd();

		// Replaces the listener set in loadAd, so load callbacks no longer fire for this ad;
		// closing an interstitial is always reported as completed (true).
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				callback.onAdClosed(ad, true);
			}

			@Override
			public void onAdOpened() {
				callback.onAdOpened();
			}
		});

		interstitialAd.show();
	}

	private void showRewardedVideo(final AdItem ad, final ShowAdCallback callback) {
		ProviderAd adInfo = ad.getProviderAd();
		if (adInfo == null || !(adInfo instanceof AdmobRewardedHandle)) {
			callback.onError(1, "bad ad info");
			return;
		}
		AdmobRewardedHandle handle = (AdmobRewardedHandle) adInfo;
		RewardedVideoAd rewardedVideoAd = handle.getRewardedVideoAd();

        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            // Per-show flag, set when the video plays to its end and passed to onAdClosed, so a
            // video closed early reports false.
            private boolean completed = false;
            @Override
            public void onRewardedVideoAdLoaded() { }
            @Override
            public void onRewardedVideoAdOpened() {
                callback.onAdOpened();
            }
            @Override
            public void onRewardedVideoStarted() { }
            @Override
            public void onRewardedVideoAdClosed() {
                callback.onAdClosed(ad, completed);
            }
            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The SDK's reward type string is passed through as the reward name.
                callback.onReward(ad, rewardItem.getType());
            }
            @Override
            public void onRewardedVideoAdLeftApplication() { }
            @Override
            public void onRewardedVideoAdFailedToLoad(int error) { }
            @Override
            public void onRewardedVideoCompleted() {
                completed = true;
            }
        });

        rewardedVideoAd.show();
	}

	@Override
	public void showAd(Activity context, AdItem ad, final ShowAdCallback callback) {
		String type = ad.getZoneType();
		// Only "Interstitial" and "RewardedVideo" are handled; for any other zone type no SDK call
		// is made and the callback is never invoked.
		if (type.equals("Interstitial")) {
			showInterstitial(ad, callback);
		} else if (type.equals("RewardedVideo")) {
			showRewardedVideo(ad, callback);
		}
	}

	@Override
	public void setup(Activity act, ProviderConfig config) {
		// The config is stored on every call, even when the SDK is already initialized and the
		// method returns early below.
		setProviderConfig(config);
		synchronized (this) {
			if (initialized) {
				return;
			}

			try {
				MobileAds.initialize(act, config.getKey());
				initialized = true;
			} catch (Exception e) {
				// A failed initialize leaves the flag false, so a later setup call tries again.
				initialized = false;
			}
		}
	}

	@Override
	public void loadAd(Activity act, final String type, final ZoneInfo zoneInfo,
					   final AdRequestCallback callback) {
		String unitId = zoneInfo.getProviderZoneId();
		// Zone IDs store the slashes of an ad unit ID as underscores; for example "abc_123"
		// becomes "abc/123".
		unitId = unitId.replace("_", "/");

		AdRequest adRequest = new AdRequest.Builder().build();

		// Any type other than "Interstitial" is loaded as a rewarded video.
		if (type.equals("Interstitial")) {
			final InterstitialAd interstitialAd = new InterstitialAd(act);
			interstitialAd.setAdUnitId(unitId);

			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					callback.onSuccess(new AdmobInterstitialHandle(interstitialAd));
				}

				@Override
				public void onAdFailedToLoad(int error) {
					// The SDK's error code is passed through unchanged before logging.
					callback.onFailed(error);
					Logger.log(TAG,"Admob: admob loading interstitial failed. error code: " + error);
				}
			});

			interstitialAd.loadAd(adRequest);
		} else {
			// The rewarded object comes from the SDK for this activity rather than from a
			// constructor; only the loaded and failed events matter while loading, and the rest
			// are left empty.
			final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(act);

			rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
				@Override
				public void onRewardedVideoAdLoaded() {
					callback.onSuccess(new AdmobRewardedHandle(rewardedVideoAd));
				}

				@Override
				public void onRewardedVideoAdOpened() { }

				@Override
				public void onRewardedVideoStarted() { }

				@Override
				public void onRewardedVideoAdClosed() { }

				@Override
				public void onRewarded(RewardItem rewardItem) { }

				@Override
				public void onRewardedVideoAdLeftApplication() { }

				@Override
				public void onRewardedVideoAdFailedToLoad(int error) {
					callback.onFailed(error);
					Logger.log(TAG,"Admob: admob loading rewarded failed. error code: " + error);
				}

				@Override
				public void onRewardedVideoCompleted() { }
			});

			rewardedVideoAd.loadAd(unitId, adRequest);
		}
	}

	@Override
	public void loadBanner(Activity act, String type, ZoneInfo zoneInfo,
			final BannerRequestCallback callback) {
		String unitId = zoneInfo.getProviderZoneId();
		unitId = unitId.replace("_", "/");
		Log.d(TAG, "Admob: unitId is : " + unitId);

		AdRequest adRequest = new AdRequest.Builder().build();

		final AdView adView = new AdView(act);
		// Banner size comes from the zone's adsize-1 and adsize-2 options, with -1 and -2 as
		// fallbacks when an option is absent.
		int width = zoneInfo.getOptionInt("adsize-1", -1);
		int height = zoneInfo.getOptionInt("adsize-2", -2);

		adView.setAdSize(new AdSize(width, height));
		adView.setAdUnitId(unitId);

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The AdView itself is handed back for the caller to place; no handle wraps
				// banners.
				callback.onSuccess(adView);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Logger.log(TAG,"Admob: admob loading banner failed. error code: " + errorCode);
				callback.onError(errorCode);
			}
		});

		adView.loadAd(adRequest);
	}

	@Override
	public void applyConfig(ProviderConfig config) {
		synchronized (this) {
			// A null config is ignored, keeping the one already stored.
			if (config != null) {
				setProviderConfig(config);
			}
		}
	}

    @Override
    public boolean isReady() {
        return this.initialized;
    }
}
