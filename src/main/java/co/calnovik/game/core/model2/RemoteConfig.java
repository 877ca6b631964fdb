/*
 * Gson-mapped remote configuration with a version, a time, a country, a device id and two boolean
 * flags, plus nested ad, IAB, analytics and notification sections. Each field maps to the JSON key
 * named in its annotation, and the accessors read and write the fields directly with no checks or
 * conversion.
 */
package co.calnovik.game.core.model2;

import co.calnovik.game.core.model2.ad.AdConfig;
import co.calnovik.game.core.model2.analytics.AnalyticsConfig;
import co.calnovik.game.core.model2.iab.IabConfig;

import com.google.gson.annotations.SerializedName;

/**
 * Class for holding Ad and IAB  info
 */

public class RemoteConfig {
    /**
     * An int version; it stays 0 when the key is absent.
     */
    @SerializedName("version")
    private int version;

    /**
     * Read as a long; this class does not fix its unit.
     */
    @SerializedName("time")
    private long time;

    @SerializedName("country")
    private String country;

    @SerializedName("deviceId")
    private String deviceId;

    /**
     * Both booleans default to false when their keys are absent from the JSON.
     */
    @SerializedName("directFallback")
    private boolean directFallback;

    @SerializedName("sendPackages")
    private boolean sendPackages;

    /**
     * Nested sections stay null when missing from the JSON, so callers must check them for null
     * before use.
     */
    @SerializedName("adConfig")
    private AdConfig adConfig;

    @SerializedName("iabConfig")
    private IabConfig iabConfig;

    @SerializedName("analyticsConfig")
    private AnalyticsConfig analyticsConfig;

    /**
     * Parsed with the same key rules as NotificationInfo, including its date fields and type set.
     */
    @SerializedName("notification")
    private NotificationInfo notification;

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public IabConfig getIabConfig() {
        return iabConfig;
    }

    public void setIabConfig(IabConfig iabConfig) {
        this.iabConfig = iabConfig;
    }

    public AnalyticsConfig getAnalyticsConfig() {
        return analyticsConfig;
    }

    public void setAnalyticsConfig(AnalyticsConfig analyticsConfig) {
        this.analyticsConfig = analyticsConfig;
    }

    public NotificationInfo getNotification() {
        return notification;
    }

    public void setNotification(NotificationInfo notification) {
        this.notification = notification;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isDirectFallback() {
        return directFallback;
    }

    public void setDirectFallback(boolean directFallback) {
        this.directFallback = directFallback;
    }

    public boolean isSendPackages() {
        return sendPackages;
    }

    public void setSendPackages(boolean sendPackages) {
        this.sendPackages = sendPackages;
    }


}
