/*
 * Stand-in for the Tellalin ads SDK (not served by Maven): keeps the settings it is given, fills
 * every rewarded video request and plays each show through, calling the delegate on the main
 * looper. Only a test's call to VideoAd.setNoFill(true) makes caching fail.
 */
package com.tellalin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tellalin.sdk.models.TellalinAdViewConfig;

public final class TellalinAds {
    private static String appId;
    private static String thirdPartyUserId;
    private static TellalinAdViewConfig adViewConfig;
    private static ConsentInfo consent;

    private TellalinAds() {
    }

    public static String getSDKVersion() {
        return "7.5.1";
    }

    public static synchronized void setTellalinConfig(String id, String secKey, Activity activity) {
        appId = id;
    }

    public static synchronized void setThirdPartyUserId(String userId) {
        thirdPartyUserId = userId;
    }

    public static synchronized void setAdPlayerViewConfig(TellalinAdViewConfig config) {
        adViewConfig = config;
    }

    public static synchronized void setDataAccessConsent(ConsentInfo info) {
        consent = info;
    }

    /** The consent last given to setDataAccessConsent, or null. */
    public static synchronized ConsentInfo getDataAccessConsent() {
        return consent;
    }

    /** GDPR consent as the SDK is told it. */
    public static class ConsentInfo {
        private boolean gdprApplicable;
        private boolean gdprConsentAvailable;

        public void setGDPRApplicable(boolean applicable) {
            gdprApplicable = applicable;
        }

        public void setGDPRConsentAvailable(boolean available) {
            gdprConsentAvailable = available;
        }

        public boolean isGDPRApplicable() {
            return gdprApplicable;
        }

        public boolean isGDPRConsentAvailable() {
            return gdprConsentAvailable;
        }
    }

    /** Debug logging switch. */
    public static final class Debugging {
        private static boolean debug;

        public static void shouldDebug(Context context, boolean on) {
            debug = on;
        }
    }

    /** Rewarded video: caching and showing, reported to a delegate. */
    public static final class VideoAd {
        /** Reward amount that every completed video gratifies. */
        public static final double REWARD = 2.75;
        private static volatile boolean noFill;

        /** Test switch: caching fails while on. */
        public static void setNoFill(boolean on) {
            noFill = on;
        }

        public static void cacheRewardedWithDelegate(String screen, VideoAdDelegate delegate) {
            post(() -> {
                if (noFill) {
                    delegate.videoAdCachingFailed(screen, true, "no fill");
                } else {
                    delegate.videoAdCachingCompleted(screen, true, REWARD);
                }
            });
        }

        public static void showRewardedWithDelegate(String screen, VideoAdDelegate delegate) {
            post(() -> {
                delegate.videoAdDisplayed(screen, true);
                delegate.videoAdCompleted(screen, true);
                delegate.videoAdGratified(screen, true, REWARD);
                delegate.videoAdClosed(screen, true);
            });
        }

        private static void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        /** Receives a rewarded video's events; the boolean tells that the video is rewarded. */
        public interface VideoAdDelegate {
            void videoAdCachingCompleted(String screen, boolean rewarded, double reward);

            void videoAdCachingFailed(String screen, boolean rewarded, String reason);

            void videoAdDisplayed(String screen, boolean rewarded);

            void videoAdFailedToShow(String screen, boolean rewarded, String reason);

            void videoAdClosed(String screen, boolean rewarded);

            void videoAdSkipped(String screen, boolean rewarded);

            void videoAdCompleted(String screen, boolean rewarded);

            void videoAdGratified(String screen, boolean rewarded, double amount);

            void videoAdClicked(String screen, boolean rewarded);
        }
    }
}
