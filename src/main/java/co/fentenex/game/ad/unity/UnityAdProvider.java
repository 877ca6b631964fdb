/*
 * Connects the shared ad layer to the Unity Ads SDK, where ads are addressed by placement id
 * instead of by ad object. setup initializes the SDK with a UnityAdsListener whose events are
 * forwarded to onAdReady, onAdStart and onAdFinished. Two maps keyed by placement id link those
 * events back to callers: pendingRequests holds load callbacks that onAdReady completes, and
 * pendingShows holds show contexts that the start and finish handlers report to. Banner requests
 * fail immediately.
 */
package co.fentenex.game.ad.unity;

import android.app.Activity;
import android.util.Log;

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

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class UnityAdProvider extends AdProvider {

    private static final String TAG = "UnityAdProvider";
    public static final String PROVIDER_NAME = "Unity";
    public static final String[] REQUIRED_CLASSES = {"com.unity3d.ads.IUnityAdsListener", "com.unity3d.ads.UnityAds"};

    /**
     * Keyed by placement id, so a newer show for the same placement replaces the earlier context.
     */
    private Map<String, ShowAdContext> pendingShows = new HashMap<>();
    /**
     * Load callbacks waiting for a placement to become ready; a newer request for the same
     * placement replaces the older callback.
     */
    private Map<String, AdRequestCallback> pendingRequests = new HashMap<>();

    private UnityAdsListener listener;

    /**
     * The context is stored under the item's placement id before UnityAds.show, so the start and
     * finish events for that placement can find it.
     */
    @Override
    public void showAd(Activity activity, AdItem adItem, ShowAdCallback callback) {
        // save the zone
        // show ad
        String zoneId = adItem.getProvider().getProviderZoneId();
        pendingShows.put(zoneId, new ShowAdContext(adItem, callback));
        UnityAds.show(activity, zoneId);
    }

    /**
     * Stores the latest config on every call, but initializes only while the SDK reports it is not
     * initialized. A new listener is created before each attempt, and exceptions from initialize
     * are discarded without logging.
     */
    @Override
    public void setup(Activity activity, ProviderConfig providerConfig) {
        synchronized (this) {
            this.setProviderConfig(providerConfig);
            if (this.isReady())
                return;
            listener = new UnityAdsListener();
            try {
                UnityAds.initialize(activity, providerConfig.getKey(), listener);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * A placement that is already ready succeeds at once with an empty handle from
     * ProviderAd.make(). Otherwise the callback is parked in pendingRequests and the current
     * placement state gives an immediate answer: READY succeeds, NO_FILL fails with 103, DISABLED
     * with 101, NOT_AVAILABLE with 102, and WAITING or anything else with 0. The callback stays
     * parked after these answers, so onAdReady may still call it later.
     */
    @Override
    public void loadAd(Activity activity, String zoneType, ZoneInfo zoneInfo, AdRequestCallback callback) {
        String pid = zoneInfo.getProviderZoneId();
        if(UnityAds.isReady(pid)){
            callback.onSuccess(ProviderAd.make());
        }else {
            pendingRequests.put(pid, callback);
            UnityAds.PlacementState placementState = UnityAds.getPlacementState(pid);
            Log.d(TAG, "PlacementState: "+ placementState + " placementid: "+ pid);
            switch (placementState) {
                case READY:
                    callback.onSuccess(ProviderAd.make());
                    return;
                case NO_FILL:
                    callback.onFailed(103);
                    Logger.log(TAG, "UnityAds: no ad ready! " + pid);
                    break;
                case WAITING:
                    callback.onFailed(0);
                    Logger.log(TAG, "UnityAds: waiting! " + pid);
                    break;
                case DISABLED:
                    callback.onFailed(101);
                    Logger.log(TAG, "UnityAds: disabled! " + pid);
                    break;
                case NOT_AVAILABLE:
                    callback.onFailed(102);
                    Logger.log(TAG, "UnityAds: not available! " + pid);
                    break;
                default:
                    callback.onFailed(0);
                    Logger.log(TAG, "UnityAds: unknown error! " + pid);
                    break;
            }
        }
    }

    /**
     * Always fails with code 102, the same code loadAd uses for NOT_AVAILABLE.
     */
    @Override
    public void loadBanner(Activity activityContext, String zoneType, ZoneInfo zoneInfo, BannerRequestCallback callback) {
        //Unity ads does not support banner ad!
        Logger.log(TAG, "UnityAds: unity ads does not support banner ad");
        callback.onError(102);
    }

    @Override
    public void applyConfig(ProviderConfig providerConfig) {
        synchronized (this) {
            if (providerConfig != null) {
                this.setProviderConfig(providerConfig);
            }
        }
    }

    /**
     * Reads the SDK's global state, so every instance of this provider reports the same readiness.
     */
    @Override
    public boolean isReady() {
        return UnityAds.isInitialized();
    }

    /**
     * Registered with the SDK in setup; each event goes to the provider method of matching
     * purpose, which finds the caller by placement id.
     */
    class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
            onAdReady(placementId);
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            onAdStart(placementId);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            onAdFinished(placementId, finishState);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            handleError(unityAdsError, message);
        }
    }

    public void handleError(UnityAds.UnityAdsError unityAdsError, String message) {
    }

    /**
     * Runs for each placement the SDK reports ready; only a placement with a parked load callback
     * gets onSuccess, with a fresh empty handle.
     */
    public void onAdReady(String placementId) {
        AdRequestCallback requestCallback = pendingRequests.get(placementId);
        // check request callback
        if (requestCallback != null) {
            requestCallback.onSuccess(ProviderAd.make());
        }
    }

    /**
     * Maps the finish state onto the stored show callback: COMPLETED reports a completed close
     * and, for the "RewardedVideo" zone type, a reward carrying the item's zone id; SKIPPED
     * reports a close without completion; ERROR reports error code 1. Placements without a stored
     * context or callback are ignored.
     */
    public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
        ShowAdContext ctx = pendingShows.get(placementId);
        if(ctx != null){
            ShowAdCallback callback = ctx.getCallback();
            if(callback != null){
                if(finishState == UnityAds.FinishState.COMPLETED){
                    callback.onAdClosed(ctx.getAdItem(), true);
                    // The match is exact and case-sensitive, so a zone type of "rewardedvideo"
                    // earns no reward.
                    if(ctx.getAdItem().getZoneType().equals("RewardedVideo")){
                        // give reward
                        callback.onReward(ctx.getAdItem(), ctx.getAdItem().getZoneId());
                    }
                }else if(finishState == UnityAds.FinishState.SKIPPED){
                    callback.onAdClosed(ctx.getAdItem(), false);
                }else if(finishState == UnityAds.FinishState.ERROR){
                    callback.onError(1, "show error!");
                }
            }
        }
    }

    /**
     * Reports onAdOpened for the placement's stored show; starts for placements never shown via
     * showAd are ignored.
     */
    public void onAdStart(String placementId) {
        ShowAdContext ctx = pendingShows.get(placementId);
        if(ctx != null){
            ShowAdCallback callback = ctx.getCallback();
            if(callback != null){
                callback.onAdOpened();
            }
        }
    }
}
