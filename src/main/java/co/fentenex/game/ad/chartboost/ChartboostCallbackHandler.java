/*
 * Tracks Chartboost events per location string in three maps: pending load callbacks, the
 * ShowAdContext of the ad on screen, and whether a rewarded video at that location completed.
 * Cache events answer and remove the pending load callback, and load failures report onFailed(0)
 * and remove it. Display events call onAdOpened. Close and dismiss events call onAdClosed, then
 * onReward if the location was marked rewarded, and then clear the location. Events for a location
 * with no entry are ignored.
 */
package co.fentenex.game.ad.chartboost;

import android.util.Log;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.ProviderAd;
import co.fentenex.game.ad.core.ShowAdContext;
import co.calnovik.game.core.util.Logger;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps pending load requests and shown ads per Chartboost location.
 */
public class ChartboostCallbackHandler extends ChartboostDelegate {

    private static final String tag = "CBDelegate";

    /**
     * Filled by putRequestCallback, one callback per location. Each entry is removed when its load
     * succeeds or fails.
     */
    private Map<String, AdRequestCallback> callbacks = new HashMap<>();
    /**
     * Filled by putAd before a show. Entries stay through display and are removed by the first
     * close or dismiss event.
     */
    private Map<String, ShowAdContext> ads = new HashMap<>();
    /**
     * Set to false by putAd and to true on completion. It is read with Boolean.TRUE.equals, so a
     * missing entry counts as false.
     */
    private Map<String, Boolean> rewarded = new HashMap<>();
    /**
     * Returned by isInitialized, which is what ChartboostAdProvider.isReady reports.
     */
    private boolean initialized = false;

    public void markInitialized() {
        Log.d(tag, "Chartboost initialized successfully!");
        initialized = true;
    }

    public void onInterstitialCached(String location) {
        Log.d(tag, "didCacheInterstitial");
        AdRequestCallback requestCallback = callbacks.get(location);
        // Null when no load is pending at this location, for example after loadAd answered at once
        // because an ad was already cached.
        if (requestCallback != null) {
            requestCallback.onSuccess(ProviderAd.make());
            // Removed after answering, so a later cache event for the same location does not call
            // the callback again.
            callbacks.remove(location);
        }
    }

    /**
     * The reward amount is not used. The flag is set only while a shown ad is recorded for this
     * location.
     */
    public void onRewardedVideoCompleted(String location, int reward) {
        ShowAdContext context = ads.get(location);
        if (context != null) {
            rewarded.put(location, true);
        }
    }

    public void putRequestCallback(String location, AdRequestCallback callback) {
        callbacks.put(location, callback);
    }

    public void putAd(String location, ShowAdContext context) {
        ads.put(location, context);
        // Showing again resets the flag, so a completion from an earlier show cannot grant a
        // reward now.
        rewarded.put(location, false);
    }

    public void onInterstitialLoadFailed(String location, CBError.CBImpressionError error) {
        AdRequestCallback requestCallback = callbacks.get(location);
        if (requestCallback != null) {
            Logger.debug(tag, "error loading interstitial: " + location + " message: " + error.toString());
            // Load failures always report code 0 to the caller; the CBError only goes to the log.
            requestCallback.onFailed(0);
            callbacks.remove(location);
        }
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void onRewardedVideoCached(String location) {
        AdRequestCallback requestCallback = callbacks.get(location);
        if (requestCallback != null) {
            requestCallback.onSuccess(ProviderAd.make());
            callbacks.remove(location);
        }
    }

    public void onRewardedVideoLoadFailed(String location, CBError.CBImpressionError error) {
        AdRequestCallback requestCallback = callbacks.get(location);
        if (requestCallback != null) {
            Logger.debug(tag, "error loading rewarded: " + location + " message: " + error.toString());
            requestCallback.onFailed(0);
            callbacks.remove(location);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void onInterstitialDismissed(String location) {
        ShowAdContext context = ads.get(location);
        if (context != null) {
            // Interstitial closes always pass true as the second argument. Whichever of dismissed
            // or closed arrives first removes the context, so the other finds nothing and
            // onAdClosed fires once.
            context.getCallback().onAdClosed(context.getAdItem(), true);
            ads.remove(location);
        }
    }

    public void onRewardedVideoClosed(String location) {
        ShowAdContext context = ads.get(location);
        // Read before the null check; a location with no flag counts as not rewarded.
        boolean locationRewarded = Boolean.TRUE.equals(rewarded.get(location));
        if (context != null) {
            ShowAdCallback callback = context.getCallback();
            // onAdClosed comes before onReward. For example, after completion the calls are
            // onAdClosed(item, true) and then onReward(item, null). Closing early gives only
            // onAdClosed(item, false).
            callback.onAdClosed(context.getAdItem(),locationRewarded);
            if (locationRewarded) {
                callback.onReward(context.getAdItem(), null);
            }
            // Both entries are cleared, so the matching dismissed event becomes a no-op and the
            // reward is granted once.
            ads.remove(location);
            rewarded.remove(location);
        }
    }

    public void onInterstitialClosed(String location) {
        ShowAdContext context = ads.get(location);
        if (context != null) {
            context.getCallback().onAdClosed(context.getAdItem(), true);
            ads.remove(location);
        }
    }

    public void onRewardedVideoDismissed(String location) {
        ShowAdContext context = ads.get(location);
        // Same sequence as onRewardedVideoClosed; whichever of the two events arrives first does
        // the work.
        boolean locationRewarded = Boolean.TRUE.equals(rewarded.get(location));
        if (context != null) {
            ShowAdCallback callback = context.getCallback();
            callback.onAdClosed(context.getAdItem(),locationRewarded);
            if (locationRewarded) {
                callback.onReward(context.getAdItem(), null);
            }
            ads.remove(location);
            rewarded.remove(location);
        }
    }

    public void onInterstitialDisplayed(String location) {
        ShowAdContext context = ads.get(location);
        // The context is kept after display because the later close or dismiss event still needs
        // it.
        if (context != null) {
            context.getCallback().onAdOpened();
        }
    }

    public void onRewardedVideoDisplayed(String location) {
        ShowAdContext context = ads.get(location);
        if (context != null) {
            context.getCallback().onAdOpened();
        }
    }

}
