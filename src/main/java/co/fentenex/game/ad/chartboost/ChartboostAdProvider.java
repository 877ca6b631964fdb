/*
 * Adapts Chartboost to the AdProvider contract through a single ChartboostCallbackHandler, which
 * setup registers as the SDK delegate. loadAd reports an ad that is already cached right away.
 * Otherwise it asks Chartboost to cache one and parks the callback in the handler until a cache or
 * failure event arrives. showAd stores the AdItem and callback under the location before showing,
 * so the handler can route opened, closed and reward events. isReady reads the handler's
 * initialized flag, which only the handler's own methods change.
 */
package co.fentenex.game.ad.chartboost;

import android.app.Activity;
import android.util.Log;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.AdItem;
import co.fentenex.game.ad.core.AdProvider;
import co.fentenex.game.ad.core.ProviderAd;
import co.fentenex.game.ad.core.ShowAdContext;
import co.calnovik.game.core.model2.config.ProviderConfig;
import co.calnovik.game.core.model2.ad.ZoneInfo;
import co.calnovik.game.core.util.Logger;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;

public class ChartboostAdProvider extends AdProvider {

    private static final String tag = "ChartboostAdProvider";

    public static final String providerName = "Chartboost";
    public static final String[] sdkClasses = new String[]{
            "com.chartboost.sdk.Chartboost"
    };

    /**
     * Created once in the constructor and shared by load, show and the SDK's delegate events. It
     * holds every per-location state of this provider.
     */
    private ChartboostCallbackHandler delegate;

    public ChartboostAdProvider(){
        super();

        delegate = new ChartboostCallbackHandler();
    }

    @Override
    public void showAd(Activity activity, AdItem adItem, ShowAdCallback callback) {
        Log.d(tag,"showAd");
        // zoneType selects interstitial or rewarded handling. The provider zone id is used as the
        // Chartboost location and as the key in the handler's maps.
        String zoneType = adItem.getZoneType();
        String zoneId = adItem.getProvider().getProviderZoneId();

        // A zone type other than "Interstitial" or "RewardedVideo" passes through both branches,
        // and no callback is made.
        if (zoneType.equals("Interstitial")) {
            if (Chartboost.hasInterstitial(zoneId)) {
                // putAd runs before show so that display and close events find this context. It
                // also resets the location's reward flag to false.
                delegate.putAd(zoneId, new ShowAdContext(adItem, callback));
                Log.d(tag, "showing interstital ad");
                Chartboost.showInterstitial(zoneId);
            } else {
                callback.onError(0, "Ad not ready!");
            }
        } else if (zoneType.equals("RewardedVideo")) {
            if (Chartboost.hasRewardedVideo(zoneId)) {
                delegate.putAd(zoneId, new ShowAdContext(adItem, callback));
                Chartboost.showRewardedVideo(zoneId);
            } else {
                callback.onError(0, "Ad not ready!");
            }
        }
    }

    @Override
    public void setup(Activity activity, ProviderConfig providerConfig) {
        synchronized (this) {
            setProviderConfig(providerConfig);

            // The new config is stored first, so a repeat call still updates it. The SDK start
            // below is skipped once the handler reports initialized.
            if (isReady()){
                return;
            }

            try {
                // APP_SIGNATURE is read from the config options, with null as the default.
                Chartboost.startWithAppId(activity, providerConfig.getKey(), providerConfig.getOption("APP_SIGNATURE", null));
                // Logging, delegate and auto-caching are set right after start. Then onCreate,
                // onStart and onResume run in that order for the setup activity.
                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
                Chartboost.setDelegate(delegate);
                Chartboost.setAutoCacheAds(true);
                Chartboost.onCreate(activity);
                Chartboost.onStart(activity);
                Chartboost.onResume(activity);
            } catch (Exception e) {
                // Any exception is printed and swallowed, so setup returns normally. isReady still
                // reflects only the handler's flag.
                e.printStackTrace();

            }
        }
    }

    @Override
    public void loadAd(Activity activity, String adType, ZoneInfo zoneInfo, AdRequestCallback callback) {
        String zoneId = zoneInfo.getProviderZoneId();

        boolean isAdReady = false;
        if (adType.equals("Interstitial")) {
            isAdReady = Chartboost.hasInterstitial(zoneId);
            // When an ad is already cached, success is reported at once with a generic ProviderAd.
            // The callback is not stored, so later cache events for this location find nothing.
            if (isAdReady) {
                Log.d(tag, "requestAd: AD READY");
                callback.onSuccess(ProviderAd.make());
                return;
            } else {
                // Caching is requested, and the callback stored below waits for the handler's
                // cached or failed event for this location.
                Chartboost.cacheInterstitial(zoneId);
                Log.d(tag, "requestAd: CACHED");
            }
        } else if (adType.equals("RewardedVideo")) {
            isAdReady = Chartboost.hasRewardedVideo(zoneId);
            if (isAdReady) {
                callback.onSuccess(ProviderAd.make());
                return;
            } else {
                Chartboost.cacheRewardedVideo(zoneId);
            }
        } else {
            // Any other ad type returns without calling the callback or storing it.
            return;
        }

        // One pending callback per location. A second load at the same location before the first
        // settles replaces the earlier callback, which is then never called.
        delegate.putRequestCallback(zoneId, callback);
    }

    @Override
    public void loadBanner(Activity activity, String adType, ZoneInfo zoneInfo, BannerRequestCallback callback) {
        Logger.debug(tag, "ChartBoost: chartboost does not support banner ad");
        // Banners always fail with code 102, and no SDK call is made.
        callback.onError(102);
    }


    @Override
    public void applyConfig(ProviderConfig providerConfig) {
        // The config is updated under the same lock as setup. A null config keeps the previous
        // one.
        synchronized (this) {
            if (providerConfig != null) {
                setProviderConfig(providerConfig);
            }
        }
    }

    @Override
    public boolean isReady() {
        return delegate.isInitialized();
    }

}
