/*
 * Adapts the AdColony SDK to the AdProvider contract. setup configures the SDK with the zone list
 * and installs one global reward listener. loadAd requests an interstitial for a zone and wraps a
 * fill in AdColonyAdHandle, and showAd plays it. AdColony reports a reward only with its zone ID,
 * so showAd records a PendingShow per zone in pendingShows for the reward listener to route the
 * reward back to the right item and callback. Banners are not offered.
 */
package co.fentenex.game.ad.adcolony;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.AdItem;
import co.fentenex.game.ad.core.AdProvider;
import co.fentenex.game.ad.core.ProviderAd;
import co.calnovik.game.core.model2.config.ProviderConfig;
import co.calnovik.game.core.model2.ad.ZoneInfo;
import co.calnovik.game.core.util.Logger;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAdProvider extends AdProvider {
    private static final String TAG = "AdColonyAdProvider";
    public static final String ZONES_KEY = "Zones";
    public static final String PROVIDER_NAME = "AdColony";

    /**
     * Fully qualified names of the seven AdColony SDK classes this provider imports.
     */
    public static final String[] SDK_CLASS_NAMES = new String[]{
            "com.adcolony.sdk.AdColony",
            "com.adcolony.sdk.AdColonyAdOptions",
            "com.adcolony.sdk.AdColonyInterstitial",
            "com.adcolony.sdk.AdColonyInterstitialListener",
            "com.adcolony.sdk.AdColonyReward",
            "com.adcolony.sdk.AdColonyRewardListener",
            "com.adcolony.sdk.AdColonyZone"
    };

    /**
     * Set only at the end of setup, after configure and the reward listener are in place; isReady
     * reports it.
     */
    private boolean initialized = false;
    /**
     * Keyed by provider zone ID, so there is at most one pending show per zone; a later show in
     * the same zone replaces the earlier entry, and rewards then go to the newer callback.
     */
    private Map<String, PendingShow> pendingShows = new HashMap<>();

    @Override
    public void showAd(Activity context, final AdItem adItem, ShowAdCallback callback) {
        ProviderAd adInfo = adItem.getProviderAd();
        // The item must carry the AdColony handle made by loadAd; anything else, including null,
        // is reported as error 1 without touching the SDK.
        if (adInfo == null || !(adInfo instanceof AdColonyAdHandle)) {
            callback.onError(1, "bad ad info");
            return;
        }

        // Registered before playback so the global reward listener from setup can find this item
        // when AdColony reports a reward for its zone.
        pendingShows.put(adItem.getProvider().getProviderZoneId(), new PendingShow(callback, adItem));

        AdColonyAdHandle handle = (AdColonyAdHandle) adInfo;
        AdColonyInterstitial ad = handle.getInterstitial();

        // Play this ad
        ad.show();
        ad.setListener(new AdColonyInterstitialListener() {
            @Override
            public void onClosed(AdColonyInterstitial ad) {
                Logger.log(TAG, "ad closed: " + adItem.getUniqueId());
                // Close is always reported with false here; any reward reaches the caller
                // separately through onReward.
                callback.onAdClosed(adItem, false);
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Logger.log(TAG, "ad opened: " + adItem.getUniqueId());
                callback.onAdOpened();
            }

            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                Logger.log(TAG, "ad filled: " + adItem.getUniqueId());
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Logger.log(TAG, "ad not filled: " + adItem.getUniqueId());
                // A fill failure during show surfaces as error 0, distinct from the error 1 used
                // for a bad handle.
                callback.onError(0, "not filled");
            }
        });
    }

    @Override
    public void setup(Activity context, ProviderConfig config) {
        // The Zones option is a comma-separated list; for example "z1,z2" becomes the two zone IDs
        // z1 and z2 passed to configure.
        String zonesStr = (String) config.getDefaultOptions().get(ZONES_KEY);
        String[] zones = zonesStr.split(",");
        AdColony.configure(context, config.getKey(), zones);

        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                Logger.log(TAG, "ad reward callback ");

                String zoneId = reward.getZoneID();
                // Rewards for a zone with no pending show are logged and dropped.
                PendingShow show = pendingShows.get(zoneId);
                if (show != null) {
                    Logger.log(TAG, "ad reward: " + show.getAdItem().getUniqueId());
                    show.getCallback().onReward(show.getAdItem(), reward.getRewardName());
                }
            }
        });

        this.initialized = true;
	}

    @Override
    public void loadAd(Activity act, final String type, final ZoneInfo zoneInfo, final AdRequestCallback callback) {
        Logger.log(TAG, "request ad: " + zoneInfo.getProviderZoneId() + " type: " + type);

        AdColonyAdOptions ad_options = new AdColonyAdOptions()
                .enableConfirmationDialog(true);

        // Rewarded videos skip both the pre-play confirmation and the post-play results dialog;
        // every other type keeps the confirmation dialog enabled above.
        if (type.equals("RewardedVideo")) {
            ad_options.enableConfirmationDialog(false);
            ad_options.enableResultsDialog(false);
        }
        AdColony.requestInterstitial(zoneInfo.getProviderZoneId(), new AdColonyInterstitialListener() {
                    // Ad passed back in request filled callback, ad can now be shown
                    @Override
                    public void onRequestFilled(AdColonyInterstitial ad) {
                        Logger.log(TAG, "request ad filled: " + zoneInfo.getProviderZoneId() + " type: " + type);
                        callback.onSuccess(new AdColonyAdHandle(ad));
                    }

                    // Ad request was not filled
                    @Override
                    public void onRequestNotFilled(AdColonyZone zone) {
                        Logger.log(TAG, "request ad failed: " + zoneInfo.getProviderZoneId() + " type: " + type);
                        // Every unfilled request reports failure code 1; the zone argument is not
                        // inspected.
                        callback.onFailed(1);
                    }
                },
                ad_options);
    }

	@Override
    public void loadBanner(Activity act, final String type, final ZoneInfo zoneInfo, final BannerRequestCallback callback) {
        Logger.log(TAG, "AdColony: AdColony does not support banner ad");
	    // This provider has no AdColony banner path, so every call fails with code 102.
	    callback.onError(102);
	}

    @Override
    public boolean isReady() {
        return this.initialized;
    }

    /**
     * Pairs the show callback with its item so the reward listener, which only receives a zone ID,
     * can reach both.
     */
    static class PendingShow {
        private ShowAdCallback callback;
        private AdItem adItem;

        public PendingShow(ShowAdCallback callback, AdItem item) {
            this.callback = callback;
            this.adItem = item;
        }

        public AdItem getAdItem() {
            return adItem;
        }

        public ShowAdCallback getCallback() {
            return callback;
        }
    }
}
