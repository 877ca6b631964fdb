/*
 * Reads the host app's package and application info for the AppInfo fields. The getters are static
 * and stateless, and each one queries the system afresh, so repeated calls repeat the
 * package-manager lookup.
 */
package ir.dorravo.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The host app's package info; each getter returns null when the package manager has none.
 */
public class AppInfoHelper {

    /**
     * Every exception, including the package not being found, turns into null. Callers then return
     * null instead of throwing.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static Long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) return null;
        // getLongVersionCode exists only from API 28 (P). Older devices use the int versionCode,
        // which the conditional widens to long before boxing.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static Integer getTargetSdkVersion(Context context) {
        // Read from ApplicationInfo and autoboxed, so it is never null, unlike minSdk.
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * Known to the system from API 24 on.
     */
    public static Integer getMinSdkVersion(Context context) {
        // The conditional mixes an int and null, so its type is Integer. Below API 24 it returns
        // null rather than unboxing.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getApplicationInfo().minSdkVersion : null;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static Long getInstallTime(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.firstInstallTime;
    }

    public static Long getUpdateTime(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.lastUpdateTime;
    }

    /**
     * Null for apps installed outside a store, e.g. by adb.
     */
    @SuppressWarnings("deprecation")
    public static String getInstallerPackageName(Context context) {
        try {
            // Any exception from the package manager is turned into null.
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }

    public static Boolean isSystemApp(Context context) {
        // Masks the FLAG_SYSTEM bit out of the flags word. The result is true or false, never
        // null.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
