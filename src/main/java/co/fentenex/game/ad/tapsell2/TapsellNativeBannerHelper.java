/*
 * Static helpers for Tapsell native banners. checkTapsellClasses checks once whether the SDK's
 * native wrapper class exists and caches the answer. Callers consult it before using the other
 * helpers. loadNativeBanner loads an ad and copies the suggestion's fields into
 * TapsellNativeBannerData inside a TapsellNativeBannerContainer. handleClick and reportDone share
 * a done-reported flag on the ad wrapper, so the done report is sent at most once per ad.
 */
package co.fentenex.game.ad.tapsell2;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.NativeBannerRequestCallback;
import co.calnovik.game.core.model2.ad.ZoneInfo;
import co.calnovik.game.core.util.Logger;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerAd;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerAdLoadListener;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerAdLoader;
import ir.tapsell.sdk.network.remotemodels.submodels.NativeBannerAdSuggestion;
import ir.tapsell.sdk.network.remotemodels.submodels.NativeBannerCreativeModel;

public class TapsellNativeBannerHelper {

    /**
     * Null means the check has not run yet. After the first check it holds the cached answer.
     */
    public static Boolean tapsellClassesFound;

    public static void handleClick(TapsellNativeBannerAd nativeAd, Activity activity) {
        // Returns silently when the ad has no wrapper or no suggestion, so no tracking and no
        // intent happen.
        if (nativeAd.getAdWrapper() == null || nativeAd.getAdWrapper().getAdSuggestion() == null) {
            return;
        }
        if (nativeAd.getAdWrapper().getAdSuggestion().getCreative() != null) {
            NativeBannerAdSuggestion suggestion = nativeAd.getAdWrapper().getAdSuggestion();
            NativeBannerCreativeModel creative = suggestion.getCreative();
            if (creative.getThirdPartyTrackingUrls() != null) {
                // Each third-party tracking URL of the creative is queued as its own GET request.
                for (int i = 0; i < creative.getThirdPartyTrackingUrls().size(); i++) {
                    Tapsell.queueNormalGetRequest(activity, creative.getThirdPartyTrackingUrls().get(i));
                }
            }
        }
        // The flag on the wrapper makes sure the done state is reported once, whether handleClick
        // or reportDone runs first.
        if (!nativeAd.getAdWrapper().isDoneStateReported()) {
            nativeAd.getAdWrapper().getAdSuggestion().reportAdIsDone(activity, null);
            nativeAd.getAdWrapper().setDoneStateReported(true);

        }
        Tapsell.startIntentHandler(activity, nativeAd.getAdWrapper().getAdSuggestion().getCreative().getCallToActionUrl());
    }


    /**
     * The caller passes its own log tag in as TAG.
     */
    public static void loadNativeBanner(final String TAG, Activity activity, ZoneInfo zoneInfo, final NativeBannerRequestCallback callback) {
        TapsellNativeBannerAdLoader.Builder builder = new TapsellNativeBannerAdLoader.Builder();
        builder.loadAd(activity, zoneInfo.getProviderZoneId(), new TapsellNativeBannerAdLoadListener() {
            @Override
            public void onRequestFilled(final TapsellNativeBannerAd ad) {
                // The suggestion id becomes the container's id.
                NativeBannerAdSuggestion suggestion = ad.getAdHolder().getAdWrapper().getAdSuggestion();
                TapsellNativeBannerData data = new TapsellNativeBannerData(ad,
                        suggestion.getTitle(),
                        suggestion.getDescription(),
                        suggestion.getCreative().getCallToActionText(),

                        suggestion.getCreative().getPortraitStaticImageUrl(),
                        suggestion.getCreative().getLandscapeStaticImageUrl(),
                        suggestion.getIconUrl()
                        );
                // The suggestion id, turned into a string, becomes the container's id, and the
                // loaded data lets attach and detach reach the SDK ad.
                TapsellNativeBannerContainer container = new TapsellNativeBannerContainer(suggestion.getSuggestionId().toString(), zoneInfo.getProviderZoneId(), data);
                callback.onSuccess(container);
            }

            @Override
            public void onError(String error) {
                Logger.debug(TAG, "loading tapsell banner no ad available");
                // Errors are reported as code 0; no-ad and no-network have their own callbacks
                // below.
                callback.onError(0);
            }

            @Override
            public void onNoAdAvailable() {
                Logger.debug(TAG, "loading tapsell banner no ad available");
                callback.onNoAdAvailable();
            }

            @Override
            public void onNoNetwork() {
                Logger.debug(TAG, "loading tapsell banner no ad available");
                callback.onNoNetwork();
            }

        });
    }

    /**
     * Class names whose presence decides which native-banner path TapsellAdProvider takes.
     */
    public static final String[] NATIVE_BANNER_CLASSES = new String[]{
            "ir.tapsell.sdk.models.TapsellNativeBannerAdWrapper"
    };

    public static boolean checkTapsellClasses() {
        if (tapsellClassesFound != null) {
            return tapsellClassesFound;
        }

        // The answer starts as true, and any name that fails to load sets it to false. The loop
        // still checks every name. With the single name listed, a missing class gives false, and
        // later calls return that cached false without another lookup.
        tapsellClassesFound = true;

        for (String className : NATIVE_BANNER_CLASSES) {
            try {
                Class.forName(className);
            } catch (ClassNotFoundException e) {
                Logger.debug("NoProguardTapsell", "no proguard not found");

                tapsellClassesFound = false;
            }
        }

        if (!tapsellClassesFound)
            Logger.error("NoProguardTapsell", "no proguard not found");

        return tapsellClassesFound;
    }

    /**
     * Sends only the done report, guarded by the same wrapper checks and shared flag as
     * handleClick.
     */
    public static void reportDone(TapsellNativeBannerAd nativeAd, Activity activity) {
        if (nativeAd.getAdWrapper() == null || nativeAd.getAdWrapper().getAdSuggestion() == null) {
            return;
        }
        if (!nativeAd.getAdWrapper().isDoneStateReported()) {
            nativeAd.getAdWrapper().getAdSuggestion().reportAdIsDone(activity, null);
            nativeAd.getAdWrapper().setDoneStateReported(true);
        }
    }




}
