/*
 * Describes the host app for the "app" object of a UserModel, as a Gson value set once by its
 * constructor. Every field is boxed, so each null returned by an AppInfoHelper getter simply drops
 * out of the JSON.
 */
package ir.dorravo.sdk.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * The host app as the package manager knows it. Null values are left out of the JSON.
 */
public class AppInfo {

    /**
     * Long, since AppInfoHelper.getVersionCode returns the full 64-bit code on API 28 and later.
     */
    @SerializedName("version_code")
    private Long versionCode;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("target_sdk")
    private Integer targetSdkVersion;
    /**
     * Null below API 24, where AppInfoHelper.getMinSdkVersion cannot read it.
     */
    @SerializedName("min_sdk")
    private Integer minSdkVersion;
    @SerializedName("package_name")
    private String packageName;
    /**
     * Epoch milliseconds, as PackageInfo reports for both install and update time.
     */
    @SerializedName("install_time")
    private Long installTime;
    @SerializedName("update_time")
    private Long updateTime;
    /**
     * Null for an app installed outside a store, e.g. by adb.
     */
    @SerializedName("installer")
    private String installerPackageName;
    @SerializedName("system_app")
    private Boolean systemApp;

    public AppInfo(Long versionCode, String versionName, Integer targetSdkVersion,
                   Integer minSdkVersion, String packageName, Long installTime, Long updateTime,
                   String installerPackageName, Boolean systemApp) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.targetSdkVersion = targetSdkVersion;
        this.minSdkVersion = minSdkVersion;
        this.packageName = packageName;
        this.installTime = installTime;
        this.updateTime = updateTime;
        this.installerPackageName = installerPackageName;
        this.systemApp = systemApp;
    }
}
