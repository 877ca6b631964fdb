package co.calnovik.game.core.request;

import com.google.gson.annotations.SerializedName;

/**
 * The device details sent, as JSON in Base64, in the X-DeviceInfo header.
 */
public class DeviceInfoRequest {
    @SerializedName("advertisingId")
    private String advertisingId;
    @SerializedName("androidSdkVersion")
    private int androidSdkVersion;
    @SerializedName("deviceBrand")
    private String deviceBrand;
    @SerializedName("hardwareId")
    private String hardwareId;
    @SerializedName("deviceModel")
    private String deviceModel;
    @SerializedName("appVersionName")
    private String appVersionName;
    @SerializedName("appVersionCode")
    private int appVersionCode;
    @SerializedName("clientToken")
    private String clientToken;
    @SerializedName("osVersion")
    private String osVersion;
    @SerializedName("packageName")
    private String packageName;

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setAndroidSdkVersion(int androidSdkVersion) {
        this.androidSdkVersion = androidSdkVersion;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
