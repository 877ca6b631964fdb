/*
 * Connects the Tapsell SDK to the AdProvider contract. loadAd requests an ad and wraps it in a
 * TapsellAdInstance. showAd records a ShowAdContext under the ad's id and shows it. When a show
 * finishes, the global reward listener registered in setup calls handleAdClosed, which looks up
 * that context, reports close and reward, and drops the entry. setup must succeed before isReady
 * turns true and before finished shows can be matched. Banners come from a TapsellBannerView, and
 * native banners from TapsellNativeBannerHelper or from a fallback manager call.
 */
package co.fentenex.game.ad.tapsell2;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.NativeBannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.AdItem;
import co.fentenex.game.ad.core.ProviderAd;
import co.fentenex.game.ad.core.AdProvider;
import co.fentenex.game.ad.core.ShowAdContext;
import co.calnovik.game.core.model2.config.ProviderConfig;
import co.calnovik.game.core.model2.ad.ZoneInfo;
import co.calnovik.game.core.util.Logger;

import ir.tapsell.sdk.AdRequestCallback;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellConfiguration;
import ir.tapsell.sdk.TapsellRewardListener;
import ir.tapsell.sdk.TapsellShowOptions;
import ir.tapsell.sdk.bannerads.TapsellBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerView;
import ir.tapsell.sdk.bannerads.TapsellBannerViewEventListener;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;

import java.util.HashMap;
import java.util.Map;

public class TapsellAdProvider extends AdProvider {

    private static final String TAG = "TapsellAdProvider";

    public static final String PROVIDER_NAME = "Tapsell";

    public static final String[] REQUIRED_CLASSES = new String[]{
            "ir.tapsell.sdk.Tapsell",
            "ir.tapsell.sdk.TapsellAd",
            "ir.tapsell.sdk.TapsellAdRequestListener",
    };

    /**
     * Maps a Tapsell ad id to its pending show context. showAd fills it and handleAdClosed empties
     * it. Showing the same ad id again overwrites the earlier entry.
     */
    private Map<String, ShowAdContext> pendingAds = new HashMap<>();
    /**
     * Set to true only after the SDK is initialized and the reward listener is registered; isReady
     * returns it.
     */
    private boolean initialized = false;


    @Override
    public void showAd(Activity activity, final AdItem adItem, final ShowAdCallback callback) {

        ProviderAd providerAd = adItem.getProviderAd();

        // Rejects a missing provider ad or one from another provider with code 1, because the
        // Tapsell ad can only be reached through a TapsellAdInstance.
        if (providerAd == null || !(providerAd instanceof TapsellAdInstance)) {
            callback.onError(1, "bad ad info");
            return;
        }

        final TapsellAd tapsellAd = ((TapsellAdInstance) providerAd).getTapsellAd();

        // The context is stored before show() is called, so the reward listener can find it by id
        // when the show finishes.
        pendingAds.put(tapsellAd.getId(), new ShowAdContext(adItem, callback));

        // The show options come from the item's zone options. This listener reports a close with
        // false, while handleAdClosed also reports a close with true when the show completed, so
        // one completed show can give two onAdClosed calls.
        tapsellAd.show(activity, buildShowOptions(adItem.getProvider()), new TapsellAdShowListener() {
            @Override
            public void onOpened(TapsellAd ad) {
                callback.onAdOpened();
            }

            @Override
            public void onClosed(TapsellAd ad) {
                callback.onAdClosed(adItem, false);
            }
        });
    }

    @Override
    public void setup(Activity activity, ProviderConfig providerConfig) {
        // Holds the lock so that concurrent setup calls cannot both initialize. The config is
        // replaced on every call, even after initialization.
        synchronized (this) {

            setProviderConfig(providerConfig);

            if (initialized)
                return;

            TapsellConfiguration tapsellInitializationConfig = new TapsellConfiguration(activity);
            tapsellInitializationConfig.setPermissionHandlerMode(0);

            try {
                // NoSuchMethodError is an Error rather than an Exception, so the outer catch would
                // not handle it; this inner catch is what makes the fallback to initialize
                // possible.
                try {
                    Tapsell.initializeAndStart(activity, tapsellInitializationConfig, providerConfig.getKey());
                } catch (NoSuchMethodError e) {
                    // older SDKs only offer initialize
                    Tapsell.initialize(activity.getApplication(), tapsellInitializationConfig, providerConfig.getKey());
                }
                // Without this global listener, handleAdClosed never runs and pendingAds entries
                // are never removed.
                registerRewardListener();

                initialized = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Leaving the flag false makes the next setup call try to initialize again.
                initialized = false;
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
    public void loadNativeBanner(final Activity activity, final ZoneInfo zone, final NativeBannerRequestCallback callback) {
        // When the wrapper class is present, the helper's loader supplies full native data.
        // Otherwise the first response string becomes the suggestion id and no
        // TapsellNativeBannerData is attached, so the container's attach and detach do nothing.
        if(TapsellNativeBannerHelper.checkTapsellClasses()) {
            TapsellNativeBannerHelper.loadNativeBanner(TAG, activity, zone, callback);
        } else {
            TapsellNativeBannerManager.getAd(activity, zone.getProviderZoneId(), new AdRequestCallback() {
                @Override
                public void onResponse(String[] responses) {
                    TapsellNativeBannerContainer container = new TapsellNativeBannerContainer(responses[0], zone.getProviderZoneId(),null);
                    callback.onSuccess(container);
                }

                @Override
                public void onFailed(String error) {
                    Logger.debug("TapsellAdProvider", "loading tapsell banner error: " + error + " zone id: " + zone.getProviderZoneId());
                    callback.onError(0);
                }
            });

        }
    }

    @Override
    public void loadAd(Activity activity, final String zoneType, final ZoneInfo zone, final co.fentenex.game.ad.callback.internal.AdRequestCallback callback) {
        final String zoneId = zone.getProviderZoneId();

        // zoneType is not used here, so every zone type is requested the same way. The outcomes
        // map to callback codes 0 for an error, 103 for no ad and -100 for no network, and
        // onExpiring is ignored.
        Tapsell.requestAd(activity, zoneId, buildRequestOptions(zone), new TapsellAdRequestListener() {
            @Override
            public void onError(String error) {
                Logger.debug("TapsellAdProvider", "loading tapsell ad error: " + error);
                callback.onFailed(0);
            }

            @Override
            public void onNoAdAvailable() {
                Logger.debug(TAG, "loading tapsell ad no ad ready");
                callback.onFailed(103);
            }

            @Override
            public void onNoNetwork() {
                Logger.debug("TapsellAdProvider", "loading tapsell no network");
                callback.onFailed(-100);
            }

            @Override
            public void onAdAvailable(TapsellAd ad) {
                callback.onSuccess(new TapsellAdInstance(ad));
            }

            @Override
            public void onExpiring(TapsellAd ad) {
            }
        });
    }

    @Override
    public void loadBanner(Activity activity, String zoneType, final ZoneInfo zone, final BannerRequestCallback callback) {

        // The size option must be the exact name of a TapsellBannerType constant. If it is absent,
        // the default name turns back into BANNER_320x50. An unknown name makes valueOf throw, and
        // the catch falls back to the same type.
        String size = zone.getOption("size", TapsellBannerType.BANNER_320x50.toString());
        TapsellBannerType type;
        try {
            type = TapsellBannerType.valueOf(size);
        } catch (Exception e) {
            type = TapsellBannerType.BANNER_320x50;
        }

        final TapsellBannerView bannerView = new TapsellBannerView(activity, type, zone.getProviderZoneId());

        // Results arrive only through this listener. A filled request hands the banner view itself
        // to the caller, and onHideBannerView is ignored.
        bannerView.setEventListener(new TapsellBannerViewEventListener() {
            @Override
            public void onHideBannerView() {
            }

            @Override
            public void onNoAdAvailable() {
                Logger.debug("TapsellAdProvider", "loading tapsell banner no ad available");
                callback.onNoAdAvailable();
            }

            @Override
            public void onError(String error) {
                Logger.debug("TapsellAdProvider", "loading tapsell banner error: " + error + " zone id: " + zone.getProviderZoneId());
                callback.onError(0);
            }

            @Override
            public void onNoNetwork() {
                Logger.debug("TapsellAdProvider", "loading tapsell banner no network");
                callback.onNoNetwork();
            }

            @Override
            public void onRequestFilled() {
                callback.onSuccess(bannerView);
            }
        });
    }

    @Override
    public boolean isReady() {
        return initialized;
    }

    private TapsellAdRequestOptions buildRequestOptions(ZoneInfo zoneInfo) {
        TapsellAdRequestOptions requestOptions = new TapsellAdRequestOptions();
        // The cache type comes from the zone's "r-CacheType" option and defaults to 1 when unset.
        requestOptions.setCacheType(zoneInfo.getOptionInt("r-CacheType", 1));
        return requestOptions;
    }

    private TapsellShowOptions buildShowOptions(ZoneInfo zoneInfo) {

        TapsellShowOptions options = new TapsellShowOptions();
        // Each show option is read from the zone with its own default. The three back-press dialog
        // texts default to null when the zone does not set them.
        options.setRotationMode(zoneInfo.getOptionInt("s-RotationMode", 2));
        options.setImmersiveMode(zoneInfo.getOptionBoolean("s-ImmersiveMode", false));
        options.setBackDisabled(zoneInfo.getOptionBoolean("s-BackDisabled", false));
        options.setShowDialog(zoneInfo.getOptionBoolean("s-ShowDialog", false));
        options.setWarnBackPressedDialogMessage(zoneInfo.getOption("s-WarnBackPressedDialogMessage", null));
        options.setWarnBackPressedDialogPositiveButtonText(zoneInfo.getOption("s-WarnBackPressedDialogPositiveButtonText", null));
        options.setWarnBackPressedDialogNegativeButtonText(zoneInfo.getOption("s-WarnBackPressedDialogNegativeButtonText", null));

        return options;
    }

    private void handleAdClosed(TapsellAd ad, boolean completed) {
        // No holder exists when the ad was not shown through showAd here or was already handled;
        // in that case the event is dropped.
        ShowAdContext holder = pendingAds.get(ad.getId());

        if (holder == null)
            return;

        AdItem adItem = holder.getAdItem();
        ShowAdCallback callback = holder.getCallback();

        // An unfinished show sends no callback from here, but its entry is still removed below. A
        // completed show reports the close first, then a null reward only if the ad is rewarded.
        if (completed) {
            callback.onAdClosed(adItem, true);
            if (ad.isRewardedAd()) {
                callback.onReward(adItem, null);
            }
        }

        pendingAds.remove(ad.getId());
    }

    private void registerRewardListener() {
        Tapsell.setRewardListener(new RewardListener());
    }

    /**
     * An inner class, so it can reach handleAdClosed and the provider's pendingAds map.
     */
    private class RewardListener implements TapsellRewardListener {
        @Override
        public void onAdShowFinished(TapsellAd tapsellAd, boolean completed) {
            handleAdClosed(tapsellAd, completed);
        }
    }


}
