/*
 * Reads device identity, advertising, SIM, ABI, screen and root facts, the values a DeviceInfo
 * holds. The static getters keep no state. Each one catches its own failures and returns null,
 * where the return type allows it, instead of throwing. The advertising getters go through one
 * reflective path, advertisingInfo then advertisingValue, so the app builds and runs without Play
 * Services.
 */
package ir.dorravo.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Device identity, SIM and screen. Getters return null (or false) when a value is unavailable.
 */
public class DeviceInfoHelper {

    /**
     * Checked in this order by isRooted.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"
    };

    public static String getAndroidId(Context context) {
        try {
            // Any exception from the settings provider becomes null.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Google's advertising id info, reached by reflection so that Play Services stays optional.
     * Null without Play Services, and on the main thread, where the client refuses to run.
     */
    private static Object advertisingInfo(Context context) {
        // Class.forName throws when Play Services is not on the classpath. A refusal inside the
        // client comes back wrapped by invoke. Catching Throwable turns each of these cases into
        // null.
        try {
            return Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class)
                    .invoke(null, context);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Fetches the info anew on every call, so getAdvertisingId and isAdTrackingLimited each make
     * their own lookup and might see different states. The getter name is resolved by reflection
     * at run time, so a misspelled name only shows up as null.
     */
    private static Object advertisingValue(Context context, String getter) {
        Object info = advertisingInfo(context);
        try {
            return info == null ? null : info.getClass().getMethod(getter).invoke(info);
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getAdvertisingId(Context context) {
        // The casts assume the reflected getters return String and Boolean. A null result casts to
        // null without error.
        return (String) advertisingValue(context, "getId");
    }

    public static Boolean isAdTrackingLimited(Context context) {
        return (Boolean) advertisingValue(context, "isLimitAdTrackingEnabled");
    }

    private static TelephonyManager telephony(Context context) {
        // getSystemService can return null. The callers' catch blocks then turn the resulting
        // NullPointerException into null.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSimOperatorName(Context context) {
        try {
            return telephony(context).getSimOperatorName();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSimCountryCode(Context context) {
        try {
            return telephony(context).getSimCountryIso();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCpuAbi() {
        // SUPPORTED_ABIS lists the device's ABIs in preference order, so the first entry is the
        // preferred one; an empty array yields null.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
    }

    /**
     * "small", "normal", "large" or "xlarge"; null when undefined.
     */
    public static String getScreenLayoutSize(Context context) {
        // SCREENLAYOUT_SIZE_MASK keeps only the size bits of screenLayout. Any other value,
        // including SCREENLAYOUT_SIZE_UNDEFINED, falls to default.
        switch (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return null;
        }
    }

    private static DisplayMetrics metrics(Context context) {
        // Unlike the other getters, the screen getters catch nothing and return primitives, so
        // they never return null.
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenDensity(Context context) {
        return metrics(context).densityDpi;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getXDpi(Context context) {
        return metrics(context).xdpi;
    }

    public static float getYDpi(Context context) {
        return metrics(context).ydpi;
    }

    /**
     * "portrait" or "landscape"; null when undefined.
     */
    public static String getScreenOrientation(Context context) {
        // Any other value, such as ORIENTATION_UNDEFINED, maps to null.
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait"
                : orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : null;
    }

    /**
     * True when a su binary or the Superuser app is present.
     */
    public static boolean isRooted() {
        // Returns at the first path that exists. A path the app is not allowed to see makes exists
        // return false, so it counts as absent.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
