/*
 * Adapts the MoPub SDK to the game's AdProvider contract for interstitials, rewarded videos and
 * banners. setup starts the SDK once, and isReady simply reports whether the SDK has finished
 * initializing. loadAd reports a loaded ad through an AdRequestCallback. An interstitial travels
 * inside a MoPubInterstitialAd, while a rewarded video stays inside the SDK and is found again by
 * its zone id. showAd swaps the load listeners for show listeners that carry a ShowAdContext, so
 * that show events reach the caller's ShowAdCallback.
 */
package co.fentenex.game.ad.mopub;

import android.app.Activity;
import android.os.Build;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.AdItem;
import co.fentenex.game.ad.core.AdProvider;
import co.fentenex.game.ad.core.ShowAdContext;
import co.fentenex.game.ad.mopub.listener.MoPubInterstitialShowListener;
import co.fentenex.game.ad.mopub.listener.MoPubRewardedLoadListener;
import co.fentenex.game.ad.mopub.listener.MoPubRewardedShowListener;
import co.calnovik.game.core.model2.config.ProviderConfig;
import co.calnovik.game.core.model2.ad.ZoneInfo;
import co.calnovik.game.core.util.Logger;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;

public class MoPubAdProvider extends AdProvider {

    private static final String TAG = "MoPubAdProvider";

    public static final String PROVIDER_NAME = "MoPub";

    /**
     * Fully qualified names of the MoPub SDK classes that this provider depends on.
     */
    public static final String[] REQUIRED_CLASSES = new String[]{
            "com.mopub.common.MoPub",
            "com.mopub.common.SdkConfiguration",
            "com.mopub.mobileads.DefaultBannerAdListener",
            "com.mopub.mobileads.DefaultInterstitialAdListener",
            "com.mopub.mobileads.MoPubInterstitial",
            "com.mopub.mobileads.MoPubRewardedVideos",
            "com.mopub.mobileads.MoPubView",
    };


    @Override
    public void showAd(Activity activity, AdItem adItem, ShowAdCallback callback) {
        // The zone type picks the code path. The provider zone id is only used for rewarded
        // videos, which the SDK tracks by that id.
        String zoneType = adItem.getZoneType();
        String providerZoneId = adItem.getProvider().getProviderZoneId();
        String error;

        if (zoneType.equals("Interstitial")) {
            // For this cast to work, the item's provider ad must be the MoPubInterstitialAd
            // created in loadAd's onInterstitialLoaded.
            MoPubInterstitial interstitial = ((MoPubInterstitialAd) adItem.getProviderAd()).getInterstitial();
            if (interstitial.isReady()) {
                // This replaces the listener that loadAd set on the same interstitial object, so
                // shown and dismissed events reach this show context instead of the load callback.
                interstitial.setInterstitialAdListener(
                        new MoPubInterstitialShowListener(new ShowAdContext(adItem, callback)));
                interstitial.show();
                return;
            }
            error = "Mopub ad not ready!";
        } else {
            // Any zone type other than these two returns without calling the callback at all.
            if (!zoneType.equals("RewardedVideo")) {
                return;
            }
            // A rewarded video is not held in the AdItem; the SDK is asked whether it has one
            // cached for this zone id.
            if (MoPubRewardedVideos.hasRewardedVideo(providerZoneId)) {
                MoPubRewardedVideos.setRewardedVideoListener(
                        new MoPubRewardedShowListener(new ShowAdContext(adItem, callback)));
                MoPubRewardedVideos.showRewardedVideo(providerZoneId);
                return;
            }
            error = "MoPub rewarded video not ready!";
        }

        // Both not-ready cases report code 0, and only the message says which one happened.
        callback.onError(0, error);
    }

    @Override
    public void setup(Activity activity, ProviderConfig providerConfig) {
        // The config is stored before either early return, so a repeated call still updates it
        // even when the SDK is already running.
        setProviderConfig(providerConfig);

        if (MoPub.isSdkInitialized()) {
            //already setup
            return;
        }

        // Below Jelly Bean the SDK is never initialized, so isReady stays false and the provider
        // never becomes ready.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }

        synchronized (this) {
            try {
                // The SDK is keyed by the provider config's key. The completion listener is empty,
                // so readiness is only seen by polling isReady. Exceptions are printed and then
                // swallowed.
                MoPub.initializeSdk(activity, new SdkConfiguration.Builder(providerConfig.getKey()).build(),
                        new SdkInitializationListener() {
                            @Override
                            public void onInitializationFinished() {
                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void applyConfig(ProviderConfig newConfig) {
        synchronized (this) {
            if (newConfig != null)
                setProviderConfig(newConfig);
        }
    }


    @Override
    public void loadAd(Activity activity, final String zoneType, final ZoneInfo zone, final AdRequestCallback callback) {

        final String providerZoneId = zone.getProviderZoneId();

        // Here every zone type other than Interstitial is loaded as a rewarded video, whereas
        // showAd ignores unknown types.
        if (zoneType.equals("Interstitial")) {

            final MoPubInterstitial interstitial = new MoPubInterstitial(activity, providerZoneId);

            interstitial.setInterstitialAdListener(new DefaultInterstitialAdListener() {

                @Override
                public void onInterstitialLoaded(MoPubInterstitial _interstitial) {
                    // The loaded interstitial is wrapped so that showAd can get the same object
                    // back from the AdItem.
                    callback.onSuccess(new MoPubInterstitialAd(_interstitial));
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial failedInterstitial, MoPubErrorCode errorCode) {
                    // Forwards MoPub's integer error code unchanged.
                    callback.onFailed(errorCode.getIntCode());
                }
            });

            interstitial.load();

        } else {

            // The rewarded listener is set through a static call rather than per ad, so the next
            // loadAd or showAd for a rewarded video replaces it.
            MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedLoadListener(callback));
            MoPubRewardedVideos.loadRewardedVideo(providerZoneId, new MediationSettings[0]);
        }
    }

    @Override
    public void loadBanner(Activity activity, String zoneType, ZoneInfo zone, BannerRequestCallback callback) {
        final String providerZoneId = zone.getProviderZoneId();
        // The listener is attached before the ad unit id is set and loadAd is called, so the load
        // result goes to this request's callback.
        MoPubView moPubView = new MoPubView(activity);

        moPubView.setBannerAdListener(
                new DefaultBannerAdListener() {
                    @Override
                    public void onBannerLoaded(MoPubView banner) {
                        Logger.debug(TAG, "MoPub: banner loaded successfully! ");
                        // On success, the loaded MoPubView itself is handed to the caller for
                        // display.
                        callback.onSuccess(banner);
                    }

                    @Override
                    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                        // Every banner failure is reported as code 0; MoPub's actual error code
                        // only appears in the log.
                        callback.onError(0);
                        Logger.debug(TAG, "MoPub: error loading banner! " + errorCode.toString());
                    }
                }
        );

        moPubView.setAdUnitId(providerZoneId);
        moPubView.loadAd();
    }

    @Override
    public boolean isReady() {
        return MoPub.isSdkInitialized();
    }

}
