package com.tellalin.wrapper.thirdparty.AdMob;

import android.util.Log;

import com.tellalin.TellalinAds;

/**
 * Runtime checks for the optional SDKs this adapter needs.
 */
public class TellalinSdkProbe{

    /**
     * Class.forName detects a missing SDK as a caught Throwable instead of a failure at first use.
     */
    public synchronized static boolean isTellalinSdkAvailable() {
        try {
            Class.forName("com.tellalin.TellalinAds");
            return true;
        } catch (Throwable t) {
            Log.e("AdMobWrapper", "Tellalin SDK not found");
            return false;
        }
    }

    /**
     * Checks whether the AdMob consent SDK (ConsentInformation) is on the classpath.
     *
     * @return true if the consent SDK is available
     */
    public synchronized static boolean isAdMobConsentAvailable() {
        try {
            Class.forName("com.google.ads.consent.ConsentInformation");
            return true;
        } catch (Throwable t) {
            Log.e("AdMobWrapper", "AdMob Consent SDK not found");
            return false;
        }
    }

    /**
     * Checks the Tellalin SDK version against the version this adapter expects.
     *
     * @return true if the versions match
     */
    public synchronized static boolean isSdkVersionMatching() {
        Log.d("AdMobWrapper", "SDK Version :" + TellalinAds.getSDKVersion() + " Adapter version 7.0");

        // Exact comparison that ignores case, so "7.5.10" or "7.5" does not match.
        return "7.5.1".equalsIgnoreCase(TellalinAds.getSDKVersion());
    }
}
