/*
 * Loads one ad for a zone by walking the zone's ordered list of providers. A public load method
 * claims the zone id, wraps the call in an AdRequest and calls startRequest, which asks the
 * AdProviderManager for the current provider's ad and arms an optional timeout on the main thread.
 * Each provider reply, or the timeout, either finishes the request through setDone or moves on
 * through handleError and tryNextProvider, which call startRequest again with the next provider.
 * setDone acts once per request: it frees the zone id in the shared loadingZones set and sends an
 * analytics event, and the caller's callback fires only when it returns true.
 */
package co.fentenex.game.ad.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import co.fentenex.game.ad.callback.AbrRequestAdCallback;
import co.fentenex.game.ad.callback.internal.AdCallback;
import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerViewListener;
import co.fentenex.game.ad.callback.internal.NativeBannerRequestCallback;
import co.fentenex.game.ad.banner.model.NativeBannerData;
import co.fentenex.game.ad.request.AdRequestType;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.analytics.event.AdEvent;
import co.calnovik.game.core.manager.AnalyticsManager;
import co.calnovik.game.core.model2.ad.ZoneConfig;
import co.calnovik.game.core.model2.ad.ZoneInfo;
import co.calnovik.game.core.util.Logger;

import java.util.HashSet;
import java.util.Set;

public class AdLoader {

    private static final String TAG = "AdLoader";
    /**
     * Does the per-provider work; startRequest hands it the current provider's ZoneInfo and a
     * callback that reports back into this loader.
     */
    private AdProviderManager providerManager;
    /**
     * Zone ids with a load in flight. An id is added only by tryAcquireZone and removed only by
     * AdRequest.setDone.
     */
    private Set<String> loadingZones;
    /**
     * Analytics sink taken from the FenteNex singleton at construction; setDone sends one AdEvent
     * through it when its external flag is true.
     */
    private AnalyticsManager eventBus;

    /**
     * The loadingZones set starts empty, so any zone id can be claimed once before its first
     * request finishes.
     */
    AdLoader(AdProviderManager providerManager) {
        Logger.debug(TAG, "Making new ad loader.");
        this.providerManager = providerManager;
        this.loadingZones = new HashSet<>();
        this.eventBus = FenteNex.getInstance().getAnalyticsManager();
    }

    /**
     * A -100 error finishes the whole request with external false, so no analytics event is sent
     * and no further provider is tried. Any other code, including the 103 passed from
     * onNoAdAvailable, hands the request to tryNextProvider.
     */
    private void handleError(final int error, AdRequest request) {
        // -100 means no network; any other error moves on to the next provider
        if (error == -100) {
            if (request.setDone(false, false))
                request.getCallback().onNoNetwork();
        } else {
            tryNextProvider(request);
        }
    }

    /**
     * Finishes the request as not available when there is no current provider or the index is
     * already at the last one; otherwise incrementIndex has already moved the index and
     * startRequest retries. Example with three providers: failures at index 0 and 1 lead to tries
     * at 1 and 2, and a failure at 2 makes incrementIndex return false so the request ends. The
     * null check runs first, which keeps incrementIndex away from a null providers list.
     */
    private void tryNextProvider(final AdRequest request) {
        if (request.getCurrentProviderInfo() == null || !request.incrementIndex()) {
            // When a timeout and a late error both arrive for the last provider, both reach this
            // point; only the first setDone returns true, so the caller hears onNoAdAvailable
            // once.
            if (request.setDone(false, true)) {
                logNotAvailable(request.getZoneId());
                request.getCallback().onNoAdAvailable();
            }
        } else {
            startRequest(request);
        }
    }

    /**
     * Sends a TimeOut record with no unit id and no message.
     */
    private void logTimeout(final String zoneId, final String provider) {
        AdLogHelper.sendAdLog(zoneId, provider, null, AdRequestType.TimeOut, null);
    }

    private void logError(final String zoneId,
                          final String provider,
                          final String message) {
        AdLogHelper.sendAdLog(zoneId, provider, null, AdRequestType.Error, message);
    }

    /**
     * Set.add returns false when the id is already present, so a second load of the same zone is
     * refused until setDone removes the id. This is synchronized on the loader, the same lock
     * setDone takes for the removal.
     */
    private synchronized boolean tryAcquireZone(final String zoneId) {
        return loadingZones.add(zoneId);
    }

    /**
     * The index is captured in currentIndex so that every reply first checks isCurrent. Once a
     * timeout has moved the request on to a later provider, replies from the earlier one are
     * dropped.
     */
    private void startRequest(final AdRequest request) {
        final ZoneInfo zoneInfo = request.getCurrentProviderInfo();
        // Null means the providers list is missing or the index is past its end; tryNextProvider
        // then finishes the request as not available.
        if (zoneInfo == null) {
            tryNextProvider(request);
            return;
        }

        Logger.debug(TAG, "Trying ad zone: " + zoneInfo.getProvider());

        // After the provider's timeout it logs the timeout and advances just as a non-network
        // error does. Every reply path removes this runnable first, so a reply that arrives in
        // time cancels it.
        final Runnable timeOutCallback = new Runnable() {
            @Override
            public void run() {
                Logger.error(TAG, "Timeout happened while loading ad from " + zoneInfo.getProvider() + ".");
                logTimeout(request.getZoneId(), zoneInfo.getProvider());
                tryNextProvider(request);
            }
        };

        // Bound to the main looper, so the timeout runs on the main thread whatever thread called
        // startRequest.
        final Handler handler = new Handler(Looper.getMainLooper());

        // A timeout of zero or less arms no timer, and that attempt then ends only on the
        // provider's own reply.
        if (zoneInfo.getTimeOut() > 0) {
            handler.postDelayed(timeOutCallback, zoneInfo.getTimeOut());
        }

        // The type comes from the zone config, not from the provider entry, and is passed on
        // unchanged to the provider.
        final String zoneType = request.getZoneInfo().getType();
        final int currentIndex = request.getIndex();

        // The zone's type string picks the branch, and each branch casts the request's callback,
        // so the callback must be the matching listener type, for example BannerViewListener for
        // banners.
        if (request.getZoneInfo().getType().equals(AdZoneTypes.TYPE_BANNER)) {
            providerManager.loadBanner(request.getContext(), zoneType, zoneInfo, new BannerRequestCallback() {
                @Override
                public void onSuccess(View adView) {
                    // Drops a reply from a provider that the request has already moved past.
                    if (!request.isCurrent(currentIndex))
                        return;

                    handler.removeCallbacks(timeOutCallback);

                    // Only the first finish delivers the view; the same setDone call also frees
                    // the zone and sends the load event.
                    if (request.setDone(true, true)) {
                        Logger.debug(TAG, "Request ad was successful.");
                        logLoaded(request.getZoneId(), zoneInfo.getProvider(), null);
                        ((BannerViewListener) request.getCallback()).onRequestFilled(adView);
                    }
                }

                @Override
                public void onError(int error) {
                    if (!request.isCurrent(currentIndex))
                        return;

                    handler.removeCallbacks(timeOutCallback);

                    logError(request.getZoneId(), zoneInfo.getProvider(), "Error: " + error);
                    Logger.error(TAG, "Error happened during requestAd, Error: " + error);
                    handleError(error, request);
                }

                @Override
                public void onNoAdAvailable() {
                    if (!request.isCurrent(currentIndex))
                        return;

                    handler.removeCallbacks(timeOutCallback);

                    logError(request.getZoneId(), zoneInfo.getProvider(), "Error: no ad");
                    Logger.error(TAG, "Error happened during requestAd, Error: no ad");
                    // 103 is not -100, so handleError moves on to the next provider.
                    handleError(103, request);
                }

                @Override
                public void onNoNetwork() {
                    if (!request.isCurrent(currentIndex))
                        return;

                    handler.removeCallbacks(timeOutCallback);

                    logError(request.getZoneId(), zoneInfo.getProvider(), "Error: no network");
                    Logger.error(TAG, "Error happened during requestAd, Error: no network");
                    // -100 makes handleError end the request with onNoNetwork instead of trying
                    // the remaining providers.
                    handleError(-100, request);
                }
            });
        } else if (
                request.getZoneInfo().getType().equals(AdZoneTypes.TYPE_INTERSTITIAL) ||
                        request.getZoneInfo().getType().equals(AdZoneTypes.TYPE_REWARDED_VIDEO)
                ) {
            providerManager.loadAd(request.getContext(), zoneType, zoneInfo, new AdRequestCallback() {
                @Override
                public void onSuccess(ProviderAd providerAd) {

                    if (!request.isCurrent(currentIndex))
                        return;

                    handler.removeCallbacks(timeOutCallback);

                    if (request.setDone(true, true)) {
                        Logger.debug(TAG, "Request ad was successful.");
                        // isCurrent passed, so the entry at the current index is the provider that
                        // replied and is the one recorded in the AdItem.
                        AdItem adItem = AdItemFactory.create(request.getCurrentProviderInfo(), request.getZoneInfo(), providerAd, request.getZoneId());
                        // The item's unique id goes into the unit-id field of the Loaded record.
                        logLoaded(request.getZoneId(), zoneInfo.getProvider(), adItem.getUniqueId());
                        ((AbrRequestAdCallback) request.getCallback()).onAdReady(adItem);
                    }
                }

                @Override
                public void onFailed(int error) {

                    if (!request.isCurrent(currentIndex))
                        return;

                    handler.removeCallbacks(timeOutCallback);

                    logError(request.getZoneId(), zoneInfo.getProvider(), "Error: " + error);
                    Logger.error(TAG, "Error happened during requestAd, Error: " + error);
                    handleError(error, request);
                }
            });
        } else if (request.getZoneInfo().getType().equals(AdZoneTypes.TYPE_NATIVE_BANNER)) {
            // Unlike the other two branches, no zone type is passed to the provider here.
            providerManager.loadNativeBanner(request.getContext(), zoneInfo, new NativeBannerRequestCallback() {
                @Override
                public void onSuccess(NativeBannerData nativeBannerData) {

                    if (!request.isCurrent(currentIndex))
                        return;

                    handler.removeCallbacks(timeOutCallback);

                    if (request.setDone(true, true)) {
                        Logger.debug(TAG, "Request ad was successful.");
                        ((NativeBannerRequestCallback) request.getCallback()).onSuccess(nativeBannerData);
                        // The native ad's title fills the unit-id field of the Loaded record.
                        logLoaded(request.getZoneId(), zoneInfo.getProvider(), nativeBannerData.getTitle());
                    }
                }

                @Override
                public void onError(int error) {

                    if (!request.isCurrent(currentIndex))
                        return;

                    handler.removeCallbacks(timeOutCallback);

                    logError(request.getZoneId(), zoneInfo.getProvider(), "Error: " + error);
                    Logger.error(TAG, "Error happened during requestAd, Error: " + error);
                    handleError(error, request);
                }

                @Override
                public void onNoAdAvailable() {

                    if (!request.isCurrent(currentIndex))
                        return;

                    handler.removeCallbacks(timeOutCallback);

                    logError(request.getZoneId(), zoneInfo.getProvider(), "Error: no ad");
                    Logger.error(TAG, "Error happened during requestAd, Error: no ad");
                    handleError(103, request);
                }

                @Override
                public void onNoNetwork() {

                    if (!request.isCurrent(currentIndex))
                        return;

                    handler.removeCallbacks(timeOutCallback);

                    logError(request.getZoneId(), zoneInfo.getProvider(), "Error: no network");
                    Logger.error(TAG, "Error happened during requestAd, Error: no network");
                    handleError(-100, request);
                }
            });
        }
    }

    private void logNotAvailable(final String zoneId) {
        AdLogHelper.sendAdLog(zoneId, null, null, AdRequestType.NotAvailable, null);
    }

    private void logLoaded(final String zoneId,
                           final String provider,
                           final String adId) {
        AdLogHelper.sendAdLog(zoneId, provider, adId, AdRequestType.Loaded, null);
    }

    /**
     * Accepts only interstitial or rewarded video zones; any other type gets error 100. The type
     * check comes before tryAcquireZone, so a rejected call leaves loadingZones untouched.
     */
    public void loadFullScreenAd(final Activity context, ZoneConfig zoneInfo, String zoneId, AbrRequestAdCallback callback) {
        if (zoneInfo.getType().equals(AdZoneTypes.TYPE_INTERSTITIAL) || zoneInfo.getType().equals(AdZoneTypes.TYPE_REWARDED_VIDEO)) {
            if (tryAcquireZone(zoneId)) {
                startRequest(new AdRequest(context, callback, zoneInfo, zoneId));
            } else {
                Logger.error(TAG, "This ad zone (zoneId : " + zoneId + ") is already being loaded.");
                // The zone is already in flight; this call is refused with error 2 and the running
                // request carries on.
                callback.onError(2, "This zone is already being loaded!");
            }
        } else {
            callback.onError(100, "This zone is not interstitial or rewarded video!");
        }
    }

    /**
     * Claims the zone without checking its type; the zone type then picks the branch in
     * startRequest, and the banner branch casts the callback to BannerViewListener.
     */
    public void loadBannerAd(final Activity context, ZoneConfig zoneInfo, String zoneId, BannerViewListener callback) {
        if (tryAcquireZone(zoneId)) {
            startRequest(new AdRequest(context, callback, zoneInfo, zoneId));
        } else {
            Logger.error(TAG, "This ad zone (zoneId : " + zoneId + ") is already being loaded.");
            callback.onError(2);
        }
    }

    /**
     * Claims the zone without checking its type; the native-banner branch of startRequest casts
     * the callback back to NativeBannerRequestCallback.
     */
    public void loadNativeBannerAd(final Activity context, ZoneConfig zoneInfo, String zoneId, final NativeBannerRequestCallback callback) {
        if (tryAcquireZone(zoneId)) {
            startRequest(new AdRequest(context, callback, zoneInfo, zoneId));
        } else {
            Logger.error(TAG, "This ad zone (zoneId : " + zoneId + ") is already being loaded.");
            callback.onError(2);
        }
    }

    /**
     * State of one zone load: the fixed caller, zone config and zone id, plus a provider index
     * that only moves forward through incrementIndex and a done flag that flips once under this
     * object's lock.
     */
    protected class AdRequest {
        private Activity context;
        private AdCallback callback;
        private ZoneConfig zoneInfo;
        /**
         * Position in the zone's provider list; replies are matched against it through isCurrent.
         */
        private int index = 0;
        private boolean done = false;
        private final String zoneId;

        AdRequest(Activity context, AdCallback callback, ZoneConfig zoneInfo, String zoneId) {
            this.context = context;
            this.callback = callback;
            this.zoneInfo = zoneInfo;
            this.zoneId = zoneId;
        }

        AdCallback getCallback() {
            return callback;
        }

        Activity getContext() {
            return context;
        }

        /**
         * Returns null rather than failing when the providers list is missing or the index is past
         * its end.
         */
        ZoneInfo getCurrentProviderInfo() {
            if (zoneInfo.getProviders() == null || index >= zoneInfo.getProviders().size())
                return null;

            return zoneInfo.getProviders().get(index);
        }

        public int getIndex() {
            return index;
        }

        public String getZoneId() {
            return zoneId;
        }

        ZoneConfig getZoneInfo() {
            return zoneInfo;
        }

        /**
         * Moves forward only when another provider exists. With three providers, index 1 becomes 2
         * and it returns true, while index 2 stays and it returns false. It needs a non-null
         * providers list, which tryNextProvider ensures by checking getCurrentProviderInfo first.
         */
        boolean incrementIndex() {
            if (index < zoneInfo.getProviders().size() - 1) {
                index += 1;
                return true;
            } else
                return false;
        }

        /**
         * Compares against the index captured when an attempt started; a timeout that advanced the
         * index makes older replies fail this check.
         */
        public boolean isCurrent(final int index) {
            return getIndex() == index;
        }

        boolean isDone() {
            // The lock is reentrant, so setDone can call this while it already holds the same
            // lock.
            synchronized (AdRequest.this) {
                return done;
            }
        }

        /**
         * The first call sets done, frees the zone id and returns true; later calls return false
         * and do nothing, and callers rely on that to notify only once. success picks the
         * analytics action, and external decides whether any event is sent. The provider named in
         * the event is the one at the current index, or null when there is none. The request lock
         * is taken before the loader lock.
         */
        boolean setDone(final boolean success, final boolean external) {
            synchronized (AdRequest.this) {
                if (isDone())
                    return false;

                done = true;
                // tryAcquireZone adds under the loader's lock, so the removal takes it too.
                synchronized (AdLoader.this) {
                    loadingZones.remove(zoneId);
                }

                if (external) {
                    final String action = success ? "abr_load_ad" : "abr_not_available_ad";
                    final ZoneInfo providerInfo = getCurrentProviderInfo();
                    eventBus.trackEvent(new AdEvent(action, zoneInfo.getType(), zoneId,
                            providerInfo != null ? providerInfo.getProvider() : null));
                }

                return true;
            }
        }
    }
}
