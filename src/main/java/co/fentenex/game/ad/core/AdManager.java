package co.fentenex.game.ad.core;

import android.app.Activity;
import android.util.Log;

import co.fentenex.game.ad.BannerAd;
import co.fentenex.game.ad.callback.AbrRequestAdCallback;
import co.fentenex.game.ad.callback.AbrRewardCallback;
import co.fentenex.game.ad.callback.AbrShowAdCallback;
import co.fentenex.game.ad.callback.internal.BannerViewListener;
import co.fentenex.game.ad.callback.internal.NativeBannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.request.AdRequestType;
import co.calnovik.game.core.analytics.event.AdEvent;
import co.calnovik.game.core.manager.FenteNexManager;
import co.calnovik.game.core.manager.AnalyticsManager;
import co.calnovik.game.core.manager.ConfigManager;
import co.calnovik.game.core.model2.ad.AdConfig;
import co.calnovik.game.core.model2.ad.ZoneConfig;
import co.calnovik.game.core.util.GsonProvider;
import co.calnovik.game.core.util.Logger;

/**
 *  responsible to manage zone config and handling ads for each providers
 */
public class AdManager implements BannerAd {

    private static final String TAG = "FenteNexAdManager";
    private ConfigManager config;
    private AnalyticsManager eventTracker;

    private AbrRewardCallback rewardCallback;
    private AdProviderManager adHandler;
    private AdLoader requestManager;

    /**
     * Needs an initialized FenteNexManager that holds a config. Otherwise it fails fast with a
     * RuntimeException.
     */
    public AdManager(Activity context, FenteNexManager mediationManager) {

        if (mediationManager == null){
            throw new RuntimeException("must initialize Mediation before using ad");
        }

        config = mediationManager.getConfigManager().getConfigStore();
        eventTracker = mediationManager.getAnalyticsManager();
        if (config == null) {
            throw new RuntimeException("config not found!");
        }

        // The loader and the show path share this one AdProviderManager instance.
        adHandler = new AdProviderManager(context, config);
        requestManager = new AdLoader(adHandler);
    }

    /**
     * Returns null when the ad config, its zone map or the requested zone id is absent.
     */
    private ZoneConfig getZone(String zoneId) {

        AdConfig ads = this.config.getConfig().getAdConfig();
        if (ads == null || ads.getZones() == null) {
            return null;
        }
        // return config out of provided zone id
        return ads.getZones().get(zoneId);
    }

    private void logReward(String zoneId, String providerName, String adId, String rewardString) {

        AdLogHelper.sendAdLog(zoneId, providerName, adId, AdRequestType.Reward, rewardString);
    }

    private void logClosed(String zoneId, String providerName, String adId, boolean finished) {

        // The closed flag is logged as the text "true" or "false".
        AdLogHelper.sendAdLog(zoneId, providerName, adId, AdRequestType.Closed, "" + finished);
    }

    /**
     * It is responsible to return current ad handler
     *
     * @return ad handler
     */
    public AdProviderManager getAdHandler() {
        return adHandler;
    }

    /**
     * Wraps the caller's callback to add close and reward logging, analytics events and global
     * reward delivery.
     */
    public void show(Activity context, final AdItem ad, final AbrShowAdCallback callback) {

        getAdHandler().showAd(context, ad, new ShowAdCallback() {

            // Per-show flag. Only the first close report is logged, tracked and forwarded; later
            // ones are dropped.
            boolean isClosed = false;

            @Override
            public void onAdOpened() {
                callback.onAdOpened();
                // send event
                eventTracker.trackEvent(new AdEvent("abr_show_ad",
                        ad.getZoneType(), ad.getZoneId(), ad.getProviderName()));
            }

            @Override
            public void onAdClosed(AdItem closedAd, boolean rewarded) {
                if (!isClosed) {
                    isClosed = true;
                    // Zone and provider name come from the requested ad; the unique id comes from
                    // the provider-side closedAd.
                    logClosed(ad.getZoneId(), ad.getProviderName(), closedAd.getUniqueId(), rewarded);
                    callback.onAdClosed(rewarded);
                    Logger.info(TAG, "Ad closed.");
                    // send event
                    eventTracker.trackEvent(new AdEvent("abr_close_ad",
                            ad.getZoneType(), ad.getZoneId(), ad.getProviderName()));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
                Logger.error(TAG, "ShowAd failed, code: " + errorCode + ", message: " + message);
            }

            @Override
            public void onReward(AdItem rewardedAd, String rewardString) {

                // Reward logging takes the provider name from rewardedAd, while close logging takes it
                // from ad.
                logReward(ad.getZoneId(), rewardedAd.getProviderName(), rewardedAd.getUniqueId(), rewardString);

                // The global listener is optional and fires before the per-show callback.
                if(rewardCallback != null){
                    rewardCallback.onRewardReady(rewardedAd, rewardString);
                }

                callback.onReward(rewardedAd, rewardString);

                Logger.info(TAG, "Ad is rewarded, reward: " + rewardString);
            }
        });
    }

    /**
     * request full screen ad to load
     * @param context activity
     * @param zoneId zone id to load ad
     * @param callback callback fun to respond to this request
     */
    public void requestAd(Activity context, String zoneId, final AbrRequestAdCallback callback) {

        // Error codes: 0 for no ad config, 1 for a zone that is missing or has no providers. The
        // banner and native paths use the same codes.
        if (!hasAdConfig()) {
            callback.onError(0, "no ad config found.");
            return;
        }
        ZoneConfig zoneInfo = getZone(zoneId);
        // Serializes the whole ad config to JSON on every request, only for logging.
        Logger.info(TAG, "Loading zone: " + zoneId + " data: " + GsonProvider.getGson().toJson(config.getConfig().getAdConfig()));
        Logger.info(TAG, "ZoneInfo: " + GsonProvider.getGson().toJson(zoneInfo));
        if (zoneInfo == null || zoneInfo.getProviders() == null || zoneInfo.getProviders().isEmpty()) {
            callback.onError(1, "abrZoneId not found.");
            return;
        }

        requestManager.loadFullScreenAd(context, zoneInfo, zoneId, callback);
    }

    /**
     * Responsible to start a banner request
     * @param context activity
     * @param zoneId zone it to load banner
     * @param listener listener to respond to this request
     */
    public void requestBanner(Activity context, String zoneId, final BannerViewListener listener) {

        if (!hasAdConfig()){
            listener.onError(0);
            return;
        }

        ZoneConfig zoneInfo = getZone(zoneId);

        Log.d(TAG, "ZoneInfo: " + GsonProvider.getGson().toJson(zoneInfo));

        if (zoneInfo == null || zoneInfo.getProviders() == null || zoneInfo.getProviders().isEmpty()) {
            listener.onError(1);
            return;
        }

        requestManager.loadBannerAd(context, zoneInfo, zoneId, listener);
    }

    /**
     * Responsible to start a native banner request
     * @param context activity
     * @param zoneId zone id
     * @param callback callback to respond to this request
     */
    public void requestNativeBanner(Activity context, String zoneId, final NativeBannerRequestCallback callback){

        if (!hasAdConfig()){
            callback.onError(0);
            return;
        }

        ZoneConfig zoneInfo = getZone(zoneId);

        Log.d(TAG, "ZoneInfo: " + GsonProvider.getGson().toJson(zoneInfo));

        if (zoneInfo == null || zoneInfo.getProviders() == null || zoneInfo.getProviders().isEmpty()) {
            callback.onError(1);
            return;
        }

        requestManager.loadNativeBannerAd(context, zoneInfo, zoneId, callback);
    }

    /**
     * Set callback function for rewarded ads
     * @param callback reward callback
     */
    public void setRewardCallback(AbrRewardCallback callback){
        // Replaces any previous listener; null turns off global reward delivery.
        this.rewardCallback = callback;
    }

    ConfigManager getConfig() {
        return this.config;
    }

    /**
     * Only the ad section is checked; getConfig() itself must be non-null.
     */
    boolean hasAdConfig(){
        return this.config.getConfig().getAdConfig() != null;
    }
}
