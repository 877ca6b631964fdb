/*
 * Adapts the AppBrain SDK to the AdProvider contract. loadAd preloads an interstitial through an
 * InterstitialBuilder and, on success, hands that builder back wrapped in an
 * AppBrainInterstitialAd. showAd later takes the builder from the AdItem, attaches a listener that
 * reports opening and closing, and shows it. loadBanner requests an AppBrainBanner and passes the
 * view on once the request succeeds. setup only stores the config and sets the flag that isReady
 * returns.
 */
package co.fentenex.game.ad.appbrain;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.AdItem;
import co.fentenex.game.ad.core.AdProvider;
import co.calnovik.game.core.model2.config.ProviderConfig;
import co.calnovik.game.core.model2.ad.ZoneInfo;
import co.calnovik.game.core.util.Logger;

import com.appbrain.AdId;
import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;

public class AppBrainAdProvider extends AdProvider {

    /**
     * Tag passed to Logger.debug for every message in this class.
     */
    private static final String tag = "AppBrainAdProvider";

    public static final String providerName = "AppBrain";
    public static final String[] sdkClasses = new String[]{
            "com.appbrain.AppBrain",
            "com.appbrain.InterstitialBuilder"
    };

    /**
     * Set to true by setup and returned by isReady; nothing in this class sets it back to false.
     */
    private boolean initialized = false;

    @Override
    public void showAd(final Activity activity, final AdItem ad, final ShowAdCallback callback) {
        // Only a provider ad made by loadAd, an AppBrainInterstitialAd, can be shown. Null or any
        // other type goes to onError with code 0 and "bad ad".
        if (ad.getProviderAd() != null && ad.getProviderAd() instanceof AppBrainInterstitialAd) {
            InterstitialBuilder builder = ((AppBrainInterstitialAd)ad.getProviderAd()).getBuilder();
            // This replaces the preload listener set in loadAd, so from here on the builder's
            // events reach the show callback. Load events are ignored at this stage.
            builder.setListener(new InterstitialListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(InterstitialError interstitialError) {
                }

                @Override
                public void onPresented() {
                    callback.onAdOpened();
                }

                @Override
                public void onClick() {

                }

                // The clicked flag from AppBrain becomes the second argument of onAdClosed.
                @Override
                public void onDismissed(boolean clicked) {
                    callback.onAdClosed(ad, clicked);
                }
            });
            // show runs on the same builder that preload used, so the ad that was loaded is the
            // one displayed.
            builder.show(activity);
        } else {
            callback.onError(0, "bad ad");
        }
    }

    @Override
    public void setup(Activity activity, ProviderConfig config) {
        // No AppBrain SDK call is made here, so isReady returns true as soon as setup has run
        // once.
        setProviderConfig(config);
        initialized = true;
    }

    @Override
    public void loadAd(Activity activity, final String adType, final ZoneInfo zoneInfo, final AdRequestCallback callback) {
        // Only "Interstitial" is accepted. For example, "RewardedVideo" fails at once with code
        // 103 and sends no SDK request.
        if (!adType.equals("Interstitial")) {
            callback.onFailed(103);
            Logger.debug(tag, "AppBrain: appBrain does not support " + adType);
            return;
        }
        // A fresh builder is made for each request. On success the same instance is wrapped, which
        // is what ties showAd to this preload.
        final InterstitialBuilder interstitialBuilder = InterstitialBuilder.create();
        // The zone's provider zone id becomes a custom AdId, and preload starts the request with
        // the listener already attached.
        interstitialBuilder.setAdId(AdId.custom(zoneInfo.getProviderZoneId())).setListener(new InterstitialListener() {
            @Override
            public void onAdLoaded() {
                Logger.debug(tag, "AppBrain: appbrain loaded successfully " + zoneInfo.getProviderZoneId());
                callback.onSuccess(new AppBrainInterstitialAd(interstitialBuilder));
            }

            @Override
            public void onAdFailedToLoad(InterstitialError interstitialError) {
                // A load failure reports code 103, the same code used for an unsupported ad type.
                callback.onFailed(103);
                Logger.debug(tag, "AppBrain: appbrain loaded failed " +  interstitialError);
            }

            @Override
            public void onPresented() {
            }

            @Override
            public void onClick() {

            }

            @Override
            public void onDismissed(boolean clicked) {

            }
        }).preload(activity);
    }

    @Override
    public void loadBanner(Activity activity, String adType, final ZoneInfo zoneInfo, final BannerRequestCallback callback) {
        // A new banner view is created for each call, and adType is not checked. The view reaches
        // the caller only through onSuccess.
        final AppBrainBanner banner = new AppBrainBanner(activity);
        banner.setAdId(AdId.custom(zoneInfo.getProviderZoneId()));
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdRequestDone(boolean success) {
                // onAdRequestDone reports both outcomes. A failed request gives onError(103), and
                // the view is not handed over.
                if (success) {
                    callback.onSuccess(banner);
                    Logger.debug(tag, "AppBrain: appbrain banner loaded successfully " + zoneInfo.getProviderZoneId());
                } else {
                    callback.onError(103);
                    Logger.debug(tag, "AppBrain: appbrain banner loaded failed " + zoneInfo.getProviderZoneId());
                }
            }

            @Override
            public void onClick() {

            }
        });
        // The listener is attached before requestAd, so the result is delivered to this callback.
        banner.requestAd();
    }

    @Override
    public void applyConfig(ProviderConfig config) {
        // The config is replaced under the provider's lock. A null config leaves the previously
        // stored one in place.
        synchronized (this) {
            if (config != null) {
                setProviderConfig(config);
            }
        }
    }


    @Override
    public boolean isReady() {
        return initialized;
    }

}
