/*
 * Connects the shared ad layer to the Traxnet SDK. setup initializes the SDK once and registers a
 * global reward listener, loadAd requests a full-screen ad and wraps it in a TraxnetAdHandle,
 * loadBanner builds a banner view, and showAd plays a loaded handle. Show results arrive on two
 * channels: the per-show listener reports opens and plain closes, while the single RewardListener
 * reports finished playback. pendingAds, keyed by SDK ad id, joins the two, since showAd stores
 * the item and callback that handleShowFinished later looks up and removes. isReady reports
 * whether initialization succeeded.
 */
package co.fentenex.game.ad.traxnet;

import android.app.Activity;
import android.app.Application;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.AdItem;
import co.fentenex.game.ad.core.ProviderAd;
import co.fentenex.game.ad.core.AdProvider;
import co.fentenex.game.ad.core.ShowAdContext;
import co.calnovik.game.core.model2.config.ProviderConfig;
import co.calnovik.game.core.model2.ad.ZoneInfo;
import co.calnovik.game.core.util.Logger;

import ee.traxnet.sdk.Traxnet;
import ee.traxnet.sdk.TraxnetAd;
import ee.traxnet.sdk.TraxnetAdRequestListener;
import ee.traxnet.sdk.TraxnetAdRequestOptions;
import ee.traxnet.sdk.TraxnetAdShowListener;
import ee.traxnet.sdk.TraxnetConfiguration;
import ee.traxnet.sdk.TraxnetRewardListener;
import ee.traxnet.sdk.TraxnetShowOptions;
import ee.traxnet.sdk.bannerads.TraxnetBannerType;
import ee.traxnet.sdk.bannerads.TraxnetBannerView;
import ee.traxnet.sdk.bannerads.TraxnetBannerViewEventListener;

import java.util.HashMap;
import java.util.Map;

public class TraxnetAdProvider extends AdProvider {

    private static final String TAG = "TraxnetAdProvider";
    public static final String PROVIDER_NAME = "Traxnet";
    /**
     * Fully qualified names of the Traxnet SDK classes this provider depends on.
     */
    public final static String[] REQUIRED_CLASSES = {"ee.traxnet.sdk.Traxnet", "ee.traxnet.sdk.TraxnetAd", "ee.traxnet.sdk.TraxnetAdRequestListener", "ee.traxnet.sdk.TraxnetConfiguration"};

    /**
     * Show contexts keyed by Traxnet ad id, added in showAd and removed in handleShowFinished.
     */
    private Map<String, ShowAdContext> pendingAds = new HashMap<>();
    /**
     * Set only after Traxnet.initialize and listener registration both succeed, so once true,
     * setup skips initialization on later calls.
     */
    private boolean initialized = false;

    /**
     * Request options come from zone options prefixed "r-"; the cache type falls back to 1 when
     * the zone does not set it.
     */
    private TraxnetAdRequestOptions buildRequestOptions(ZoneInfo zoneInfo) {

        TraxnetAdRequestOptions options = new TraxnetAdRequestOptions();

        // handle custom options
        options.setCacheType(zoneInfo.getOptionInt("r-CacheType", 1));

        return options;
    }

    /**
     * Looks up the show context by ad id, so ads not shown through showAd, or already handled, are
     * ignored. A fully watched ad reports a completed close and, for rewarded ads, a reward with a
     * null second argument. When not fully watched nothing is reported here. The entry is removed
     * either way, so a repeated event for the same id does nothing.
     */
    private void handleShowFinished(TraxnetAd ad, boolean finished) {

        ShowAdContext ctx = pendingAds.get(ad.getId());
        if (ctx == null) {
            return;
        }

        AdItem adItem = ctx.getAdItem();
        ShowAdCallback callback = ctx.getCallback();

        if (finished) {
            callback.onAdClosed(adItem, true);
            if (ad.isRewardedAd()) {
                callback.onReward(adItem, null);
            }
        }

        pendingAds.remove(ad.getId());
    }

    /**
     * Display options come from zone options prefixed "s-": rotation mode defaults to 2, the three
     * flags to false, and the back-press dialog texts to null.
     */
    private TraxnetShowOptions buildShowOptions(ZoneInfo zoneInfo) {

        TraxnetShowOptions options = new TraxnetShowOptions();

        // handle custom options
        options.setRotationMode(zoneInfo.getOptionInt("s-RotationMode", 2));
        options.setImmersiveMode(zoneInfo.getOptionBoolean("s-ImmersiveMode", false));
        options.setBackDisabled(zoneInfo.getOptionBoolean("s-BackDisabled", false));
        options.setShowDialog(zoneInfo.getOptionBoolean("s-ShowDialog", false));
        options.setWarnBackPressedDialogMessage(zoneInfo.getOption("s-WarnBackPressedDialogMessage", null));
        options.setWarnBackPressedDialogPositiveButtonText(zoneInfo.getOption("s-WarnBackPressedDialogPositiveButtonText", null));
        options.setWarnBackPressedDialogNegativeButtonText(zoneInfo.getOption("s-WarnBackPressedDialogNegativeButtonText", null));

        return options;
    }


    /**
     * Items whose provider ad is absent or not a TraxnetAdHandle fail at once with error code 1,
     * before any state is touched.
     */
    @Override
    public void showAd(Activity activity, AdItem adItem, ShowAdCallback callback) {

        ProviderAd provAd = adItem.getProviderAd();
        if (provAd == null || !(provAd instanceof TraxnetAdHandle)) {
            callback.onError(1, "bad ad info");
            return;
        }

        TraxnetAdHandle handle = (TraxnetAdHandle) provAd;
        TraxnetAd ad = handle.getAd();

        // Registered before show is called so a finish event for this id finds its callback;
        // showing the same ad id again replaces the earlier context.
        pendingAds.put(ad.getId(), new ShowAdContext(adItem, callback));

        // The item's zone info supplies the options that drive the display settings.
        TraxnetShowOptions showOptions = buildShowOptions(adItem.getProvider());
        ad.show(activity, showOptions, new TraxnetAdShowListener() {
            @Override
            public void onOpened(TraxnetAd ad) {
                callback.onAdOpened();
            }

            @Override
            public void onClosed(TraxnetAd ad) {
                // Reports a close without completion; completion is signalled separately through
                // the reward listener and handleShowFinished.
                callback.onAdClosed(adItem, false);
            }
        });
    }

    /**
     * One instance is registered globally with the SDK in setup; it forwards every
     * finished-playback event to handleShowFinished, which routes it by ad id.
     */
    private class RewardListener implements TraxnetRewardListener {

        @Override
        public void onAdShowFinished(TraxnetAd ad, boolean fullyWatched) {
            handleShowFinished(ad, fullyWatched);
        }
    }

    /**
     * Stores the newest provider config on every call, even when already initialized, then
     * initializes the SDK at most once under the instance lock. The application context is cast to
     * Application for Traxnet.initialize. On any exception the stack trace is printed and
     * initialized stays false, so a later setup call tries again.
     */
    @Override
    public void setup(Activity activity, ProviderConfig providerConfig) {
        synchronized (this) {
            this.setProviderConfig(providerConfig);
            if (initialized) {
                return;
            }
            TraxnetConfiguration configuration = new TraxnetConfiguration(activity);
            configuration.setPermissionHandlerMode(0);
            try {
                Traxnet.initialize((Application) activity.getApplicationContext(), configuration, providerConfig.getKey());
                // Runs only after initialize returns normally; if it throws, initialized also
                // stays false.
                registerRewardListener();
                initialized = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                initialized = false;
            }
        }
    }

    private void registerRewardListener() {
        Traxnet.setRewardListener(new RewardListener());
    }

    /**
     * Requests an ad for the zone's provider zone id and turns listener events into
     * AdRequestCallback results: an available ad is wrapped in a TraxnetAdHandle, no fill gives
     * 103, no network gives -100, and any other error gives 0. Expiry notices produce no callback.
     */
    @Override
    public void loadAd(Activity activity, String zoneType, ZoneInfo zoneInfo, AdRequestCallback callback) {

        //Request an ad
        Traxnet.requestAd(activity, zoneInfo.getProviderZoneId(), buildRequestOptions(zoneInfo), new TraxnetAdRequestListener() {

            @Override
            public void onAdAvailable(TraxnetAd ad) {
                // wrap the provider ad in a handle and do the callback
                callback.onSuccess(new TraxnetAdHandle(ad));
            }

            @Override
            public void onNoAdAvailable() {
                Logger.log(TAG, "loading traxnet ad no ad ready");
                callback.onFailed(103);
            }

            @Override
            public void onExpiring(TraxnetAd ad) {

            }

            @Override
            public void onNoNetwork() {
                Logger.log(TAG, "loading traxnet no network");
                callback.onFailed(-100);
            }

            @Override
            public void onError(String msg) {
                Logger.log(TAG, "loading traxnet ad error: " + msg);
                callback.onFailed(0);
            }
        });
    }

    /**
     * The banner size is read by enum name from the "size" option, defaulting to the 320x50 type;
     * a name that valueOf cannot match, such as "banner_320x50" in lower case, falls back to the
     * same default instead of failing.
     */
    @Override
    public void loadBanner(Activity activityContext, String zoneType, ZoneInfo zoneInfo, BannerRequestCallback callback) {
        String sizeStr = zoneInfo.getOption("size", TraxnetBannerType.BANNER_320x50.toString());
        TraxnetBannerType type = null;
        try {
            type = TraxnetBannerType.valueOf(sizeStr);
        } catch (Exception ex) {
            type = TraxnetBannerType.BANNER_320x50;
        }

        // The listener hands this same view instance to onSuccess once the request is filled.
        final TraxnetBannerView bannerView = new TraxnetBannerView(activityContext, type, zoneInfo.getProviderZoneId());
        bannerView.setEventListener(new TraxnetBannerViewEventListener() {
            @Override
            public void onRequestFilled() {
                Logger.log(TAG, "traxnet request filled");
                callback.onSuccess(bannerView);
            }

            @Override
            public void onNoAdAvailable() {
                Logger.log(TAG, "loading traxnet banner no ad available");
                callback.onNoAdAvailable();
            }

            @Override
            public void onNoNetwork() {
                Logger.log(TAG, "loading traxnet banner no network");
                callback.onNoNetwork();
            }

            // Hide events produce no callback.
            @Override
            public void onHideBannerView() {

            }

            @Override
            public void onError(String msg) {
                Logger.log(TAG, "loading traxnet banner error: " + msg + " zone id: " + zoneInfo.getProviderZoneId());
                callback.onError(0);
            }
        });
    }

    /**
     * Replaces the stored config under the same lock as setup and ignores null; the SDK is not
     * reinitialized, so a new key has no effect once initialized is true.
     */
    @Override
    public void applyConfig(ProviderConfig providerConfig) {
        synchronized (this) {
            if (providerConfig != null) {
                this.setProviderConfig(providerConfig);
            }
        }
    }

    /**
     * True only after setup finished initialization without an exception.
     */
    @Override
    public boolean isReady() {
        return initialized;
    }
}
