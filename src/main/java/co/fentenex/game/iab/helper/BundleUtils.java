/*
 * Builds and reads the RESPONSE_CODE entry of billing Bundles and turns a code into readable text.
 */
package co.fentenex.game.iab.helper;

import android.os.Bundle;

/**
 * RESPONSE_CODE bundles of the billing interface.
 */
public class BundleUtils {
    /**
     * Indexed by response code, so position n describes code n, from 0 "OK" to 8 "Item not owned".
     */
    private static final String[] DESCRIPTIONS = {"OK", "User Canceled", "Service Unavailable",
            "Billing Unavailable", "Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned"};

    public static Bundle createResponseBundle(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }

    /**
     * A bundle without RESPONSE_CODE counts as OK.
     */
    public static boolean isResponseOk(Bundle bundle) {
        return bundle.getInt("RESPONSE_CODE") == 0;
    }

    public static String getResponseDesc(int responseCode) {
        // Prefixes the code: 7 gives "7:Item Already Owned", and 12 gives "12:Unknown".
        return responseCode + ":" + (responseCode >= 0 && responseCode < DESCRIPTIONS.length ? DESCRIPTIONS[responseCode] : "Unknown");
    }
}
