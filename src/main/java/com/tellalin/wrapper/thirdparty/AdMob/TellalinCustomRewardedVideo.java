/*
 * Adapts AdMob mediation's rewarded-video calls to Tellalin's rewarded VideoAd. initialize checks
 * that the needed SDKs are present and that the context is an Activity. It then reads settings
 * from a JSON server parameter and configures Tellalin. After that it reports success, applies the
 * current consent status and starts caching. loadAd applies consent again and caches again, and
 * showVideo applies it once more before showing. The outcomes of caching and showing arrive later
 * through the VideoAdDelegate methods, which turn them into AdMob listener events. initialize must
 * run first, because it sets the listener, context, screen name, reward name and debug flag that
 * every later call reads.
 */
package com.tellalin.wrapper.thirdparty.AdMob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.tellalin.TellalinAds;
import com.tellalin.sdk.models.TellalinAdViewConfig;

import org.json.JSONObject;

/**
 * Bridges AdMob mediation rewarded video to the Tellalin VideoAd delegate. Tellalin callbacks are
 * forwarded to the AdMob listener on the main thread.
 */
public class TellalinCustomRewardedVideo implements MediationRewardedVideoAdAdapter, TellalinAds.VideoAd.VideoAdDelegate {

    /**
     * Shared tag for every log line in this adapter.
     */
    private final String logTag = "TellalinAdMobWrapperVideo";
    /**
     * Set only at the end of a successful initialize. Each delegate callback checks it for null,
     * so callbacks that arrive before then are dropped without an AdMob event.
     */
    private MediationRewardedVideoAdListener listener;
    /**
     * Starts false and is set true just before onInitializationSucceeded. isInitialized returns it
     * as is.
     */
    private boolean initialized;
    /**
     * Placement name passed to both cacheRewardedWithDelegate and showRewardedWithDelegate, so a
     * show asks for the same screen that was cached.
     */
    private String screenName = "Default";
    /**
     * Kept from initialize so that loadAd and showVideo can read the AdMob consent status.
     */
    private Context  context;
    private String appId = "";
    private String secKey = "";
    /**
     * Default user id sent to Tellalin when TELLALIN_THIRD_PARTY_USERID is absent.
     */
    private String thirdPartyUserId = "12345";
    /**
     * Becomes the type of the RewardItem passed to onRewarded, and is an empty string when not
     * configured.
     */
    private String rewardName = "";
    /**
     * True by default, so logging stays on unless the server parameters set TELLALIN_DEBUG to
     * false. It also gates the parse-failure log.
     */
    private boolean debug = true;

    /**
     * Default skip time handed to the Tellalin player through TellalinAdViewConfig, and replaced
     * by TELLALIN_SKIP_TIME when present.
     */
    private int skipTime =10;

    /**
     * Each synchronous failure is reported through onInitializationFailed with
     * ERROR_CODE_INVALID_REQUEST, and the method returns early. On success it reports
     * onInitializationSucceeded and then starts a cache. Whether the ad loaded is reported
     * afterwards through videoAdCachingCompleted or videoAdCachingFailed.
     */
    @Override
    public void initialize(final Context context, MediationAdRequest mediationAdRequest, String serverParameters, final MediationRewardedVideoAdListener listener, Bundle serverExtras, Bundle networkExtras) {

        try {
            // The Tellalin SDK must be checked before any TellalinAds call. A version mismatch is only
            // logged; initialization still goes on.
            if (TellalinSdkProbe.isTellalinSdkAvailable()) {
                boolean isVersionMatch = TellalinSdkProbe.isSdkVersionMatching();
                if (!isVersionMatch) {
                    Log.e(logTag, "Tellalin AdMob Adapter version mismatch. Adapter may not work properly.");
                }
            } else {
                if (listener != null) {
                    listener.onInitializationFailed(TellalinCustomRewardedVideo.this, AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }

            // ConsentInformation is used below and again in loadAd and showVideo, so a missing
            // consent SDK fails initialization instead of only being logged.
            if (TellalinSdkProbe.isAdMobConsentAvailable()) {

            } else {
                Log.e(logTag, "AdMob consent sdk not available.");
                if (listener != null) {
                    listener.onInitializationFailed(TellalinCustomRewardedVideo.this, AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }

            // An Activity is required because setTellalinConfig below is given the context cast to
            // Activity.
            if (context instanceof Activity) {
                // Good to proceed.
            } else {
                Log.e(logTag, " Invalid Activity context, Abort request");
                listener.onInitializationFailed(TellalinCustomRewardedVideo.this, AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }

            // Settings come from a JSON string under "parameter". Any key that is missing keeps
            // its default. For example, {"TELLALIN_APP_ID":" a1 ","TELLALIN_SEC_KEY":"k"} gives appId
            // "a1", secKey "k", screenName "Default", thirdPartyUserId "12345" and skipTime 10.
            try {
                if (serverExtras != null) {
                    final String param = serverExtras.getString("parameter");
                    if (!TextUtils.isEmpty(param)) {
                        JSONObject parameters = new JSONObject(param);
                        // optString falls back to its default only when a key is absent. trim
                        // makes a value of only spaces empty, so a blank app id or key fails the
                        // check below. optInt gives 10 when TELLALIN_SKIP_TIME is missing or not a
                        // number.
                        screenName = parameters.optString("TELLALIN_SCREEN_NAME", "Default").trim();
                        appId = parameters.optString("TELLALIN_APP_ID", "").trim();
                        secKey = parameters.optString("TELLALIN_SEC_KEY", "").trim();
                        thirdPartyUserId = parameters.optString("TELLALIN_THIRD_PARTY_USERID", "12345").trim();
                        rewardName = parameters.optString("TELLALIN_REWARD_NAME", "").trim();
                        debug = parameters.optBoolean("TELLALIN_DEBUG", true);
                        skipTime = parameters.optInt("TELLALIN_SKIP_TIME", 10);
                    }
                }
            } catch (Throwable e) {
                // If the JSON cannot be parsed, the constructor throws before any field is
                // assigned. appId and secKey therefore stay empty and the request fails at the
                // next check.
                if (debug)
                    Log.e(logTag, "Failed to parse server parameters: " + serverParameters);
            }

            // Both values are required, so an empty string in either one stops the request.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(secKey)) {
                Log.e(logTag, " Invalid Tellalin app details. Abort request");
                if (listener != null) {
                    listener.onInitializationFailed(TellalinCustomRewardedVideo.this, AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
                initialized = false;
                return;
            }

            if (debug) Log.d(logTag, "Initialize wrapper");


            // The listener is stored only after validation. Earlier failures are reported through
            // the parameter, and later Tellalin callbacks use this field.
            this.listener = listener;
            // The stored context is cast here; the instanceof check above guarantees the cast
            // succeeds.
            TellalinAds.setTellalinConfig(appId, secKey, (Activity) context);
            TellalinAds.setThirdPartyUserId(thirdPartyUserId);
            TellalinAds.Debugging.shouldDebug(context, debug);

            TellalinAdViewConfig adPlayerConfig = new TellalinAdViewConfig();
            adPlayerConfig.setDefaultSkipTime(skipTime);
            TellalinAds.setAdPlayerViewConfig(adPlayerConfig);

            // Stored only on the success path, so loadAd and showVideo depend on initialize having
            // got this far.
            this.context = context;

            initialized = true;
            // Success is reported before consent is applied and before caching begins, so a cache
            // failure shows up later as onAdFailedToLoad rather than as an initialization failure.
            listener.onInitializationSucceeded(TellalinCustomRewardedVideo.this);

            // NON_PERSONALIZED maps to GDPR applicable without consent, and PERSONALIZED maps to
            // applicable with consent. Any other status leaves the Tellalin consent as it was. The
            // same mapping is reapplied in loadAd and showVideo, so a status change between calls
            // is picked up.
            ConsentInformation consentInfo = ConsentInformation.getInstance(context);
            final ConsentStatus consentStatus = consentInfo.getConsentStatus();

            if (ConsentStatus.NON_PERSONALIZED == consentStatus) {
                TellalinAds.ConsentInfo tellalinConsentInfo = new TellalinAds.ConsentInfo();
                tellalinConsentInfo.setGDPRApplicable(true);
                tellalinConsentInfo.setGDPRConsentAvailable(false);
                TellalinAds.setDataAccessConsent(tellalinConsentInfo);
            } else if (ConsentStatus.PERSONALIZED == consentStatus) {
                TellalinAds.ConsentInfo tellalinConsentInfo = new TellalinAds.ConsentInfo();
                tellalinConsentInfo.setGDPRApplicable(true);
                tellalinConsentInfo.setGDPRConsentAvailable(true);
                TellalinAds.setDataAccessConsent(tellalinConsentInfo);
            }

            // Caching starts straight away, with this adapter as the delegate that receives the
            // result.
            TellalinAds.VideoAd.cacheRewardedWithDelegate(screenName, this);
        } catch (Throwable t) {
            // Any Throwable from the steps above, including those from Tellalin calls, becomes an
            // initialization failure.
            Log.e(logTag, "Failed to load interstitial", t);
            if (listener != null) {
                listener.onInitializationFailed(TellalinCustomRewardedVideo.this, AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        }
    }

    /**
     * Applies consent again and asks Tellalin for another cache. Only an exception thrown here
     * gives onAdFailedToLoad directly; otherwise the result arrives through the caching callbacks.
     */
    @Override
    public void loadAd(MediationAdRequest mediationAdRequest, Bundle localExtras, Bundle serverExtras) {
        try {
            if (debug) Log.i(logTag, "Load ad from wrapper");

            ConsentInformation consentInfo = ConsentInformation.getInstance(context);
            final ConsentStatus consentStatus = consentInfo.getConsentStatus();

            if (ConsentStatus.NON_PERSONALIZED == consentStatus) {
                TellalinAds.ConsentInfo tellalinConsentInfo = new TellalinAds.ConsentInfo();
                tellalinConsentInfo.setGDPRApplicable(true);
                tellalinConsentInfo.setGDPRConsentAvailable(false);
                TellalinAds.setDataAccessConsent(tellalinConsentInfo);
            } else if (ConsentStatus.PERSONALIZED == consentStatus) {
                TellalinAds.ConsentInfo tellalinConsentInfo = new TellalinAds.ConsentInfo();
                tellalinConsentInfo.setGDPRApplicable(true);
                tellalinConsentInfo.setGDPRConsentAvailable(true);
                TellalinAds.setDataAccessConsent(tellalinConsentInfo);
            }

            // Same screen and delegate as in initialize, so completion again ends in onAdLoaded.
            TellalinAds.VideoAd.cacheRewardedWithDelegate(screenName, this);

        } catch (Throwable t) {
            Log.e(logTag, "Failed to load ad", t);
            if (listener != null) {
                listener.onAdFailedToLoad(TellalinCustomRewardedVideo.this, AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        }
    }

    /**
     * Unlike initialize and loadAd, this method has no try/catch, so an exception from the consent
     * lookup or the show call reaches the caller. The outcome of the show comes back through
     * videoAdDisplayed, videoAdFailedToShow and videoAdClosed.
     */
    @Override
    public void showVideo() {
        if (debug) Log.i(logTag, "Show video from wrapper");

        ConsentInformation consentInfo = ConsentInformation.getInstance(context);
        final ConsentStatus consentStatus = consentInfo.getConsentStatus();

        if (ConsentStatus.NON_PERSONALIZED == consentStatus) {
            TellalinAds.ConsentInfo tellalinConsentInfo = new TellalinAds.ConsentInfo();
            tellalinConsentInfo.setGDPRApplicable(true);
            tellalinConsentInfo.setGDPRConsentAvailable(false);
            TellalinAds.setDataAccessConsent(tellalinConsentInfo);
        } else if (ConsentStatus.PERSONALIZED == consentStatus) {
            TellalinAds.ConsentInfo tellalinConsentInfo = new TellalinAds.ConsentInfo();
            tellalinConsentInfo.setGDPRApplicable(true);
            tellalinConsentInfo.setGDPRConsentAvailable(true);
            TellalinAds.setDataAccessConsent(tellalinConsentInfo);
        }
        // Present the video rewarded ad.
        TellalinAds.VideoAd.showRewardedWithDelegate(screenName, this);
    }

    /**
     * Reflects only the last initialize call; loadAd and showVideo do not change it.
     */
    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Lifecycle events are ignored; nothing here is released, paused or resumed.
     */
    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Each listener call is posted to the main looper, so AdMob sees it on the main thread
     * whichever thread Tellalin calls from.
     */
    @Override
    public void videoAdCachingCompleted(String screen, boolean rewarded, double reward) {
        if (debug) Log.i(logTag, " video caching completed");
        if (listener != null) {
            // A new main-looper Handler is made for each event, and the listener call runs on a
            // later pass of the main loop, not inside this callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoaded(TellalinCustomRewardedVideo.this);
                }
            });
        }
    }

    /**
     * Every caching failure maps to NO_FILL; the reason is only logged.
     */
    @Override
    public void videoAdCachingFailed(String screen, boolean rewarded, String reason) {
        if (debug) Log.i(logTag, " video caching failed " + reason);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(TellalinCustomRewardedVideo.this, AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }
    }

    @Override
    public void videoAdDisplayed(String screen, boolean rewarded) {
        if (debug) Log.i(logTag, " video displayed");

        // One Tellalin event gives two AdMob events, opened and then started, in that order inside
        // a single posted runnable.
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {


                    listener.onAdOpened(TellalinCustomRewardedVideo.this);
                    listener.onVideoStarted(TellalinCustomRewardedVideo.this);
                }
            });
        }
    }

    @Override
    public void videoAdFailedToShow(String screen, boolean rewarded, String reason) {
        if (debug) Log.i(logTag, " video failed to show " + reason);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A show failure is reported to AdMob as a close, not as a load failure, and
                    // the reason is only logged.
                    listener.onAdClosed(TellalinCustomRewardedVideo.this);
                }
            });
        }
    }

    @Override
    public void videoAdClosed(String screen, boolean rewarded) {
        if (debug) Log.i(logTag, " video closed");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdClosed(TellalinCustomRewardedVideo.this);

                }
            });
        }
    }

    /**
     * Skip and completion only log here. The reward is delivered only through videoAdGratified and
     * the close only through videoAdClosed.
     */
    @Override
    public void videoAdSkipped(String screen, boolean rewarded) {
        if (debug) Log.i(logTag, " video skipped");
    }

    @Override
    public void videoAdCompleted(String screen, boolean rewarded) {
        if (debug) Log.i(logTag, " video completed");
    }

    /**
     * amount is final so the anonymous classes below can capture it.
     */
    @Override
    public void videoAdGratified(String screen, boolean rewarded, final double amount) {
        if (debug) Log.i(logTag, " video gratified");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The reward is built inside the runnable, so rewardName is read when the
                    // runnable runs on the main thread.
                    listener.onRewarded(TellalinCustomRewardedVideo.this, new RewardItem() {

                        @Override
                        public String getType() {
                            return rewardName;
                        }

                        @Override
                        public int getAmount() {
                            // The cast truncates toward zero: an amount of 2.9 gives 2, and 0.5
                            // gives 0.
                            return (int) amount;
                        }
                    });
                }
            });
        }
    }

    /**
     * A click is forwarded to AdMob as onAdClicked, with no other handling here.
     */
    @Override
    public void videoAdClicked(String screen, boolean rewarded) {
        if (debug) Log.i(logTag, " video clicked");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdClicked(TellalinCustomRewardedVideo.this);
                }
            });
        }
    }
}
