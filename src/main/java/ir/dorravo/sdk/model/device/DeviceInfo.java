/*
 * Holds the device facts sent with each event's session, shaped for Gson, which reads the private
 * fields by reflection, since there are no getters. Everything is set once through the
 * constructor, and the @SerializedName keys fix the JSON names. Boxed fields drop out of the JSON
 * when null. Primitive fields are always written, so an unknown number shows up as 0 or false
 * rather than being omitted.
 */
package ir.dorravo.sdk.model.device;

import com.google.gson.annotations.SerializedName;

/**
 * The device an event comes from. Null values are left out of the JSON.
 */
public class DeviceInfo {

    @SerializedName("os")
    private String os;
    @SerializedName("api_level")
    private int apiLevel;
    @SerializedName("os_version")
    private String osVersion;
    @SerializedName("language")
    private String language;
    @SerializedName("android_id")
    private String androidId;
    @SerializedName("ad_id")
    private String advertisingId;
    @SerializedName("amazon_ad_id")
    private String amazonAdId;
    @SerializedName("oaid")
    private String oaid;
    @SerializedName("sim_operator")
    private String simOperator;
    @SerializedName("sim_country")
    private String simCountry;
    /**
     * Boxed so that "unknown" can be left out of the JSON; DeviceInfoHelper.isAdTrackingLimited
     * returns null when the advertising info cannot be read.
     */
    @SerializedName("ad_tracking_limited")
    private Boolean adTrackingLimited;
    @SerializedName("model")
    private String model;
    @SerializedName("brand")
    private String brand;
    @SerializedName("board")
    private String board;
    @SerializedName("product")
    private String product;
    @SerializedName("device")
    private String device;
    @SerializedName("display")
    private String display;
    @SerializedName("manufacturer")
    private String manufacturer;
    @SerializedName("bootloader")
    private String bootloader;
    @SerializedName("cpu_abi")
    private String cpuAbi;
    /**
     * A text value such as DeviceInfoHelper.getScreenLayoutSize returns, e.g. "normal", not a
     * number of pixels.
     */
    @SerializedName("screen_size")
    private String screenSize;
    /**
     * Primitive, so a density of 0 is still sent as "screen_density": 0.
     */
    @SerializedName("screen_density")
    private int screenDensity;
    @SerializedName("screen_width")
    private int screenWidth;
    @SerializedName("screen_height")
    private int screenHeight;
    /**
     * Unlike screen_density, which is a whole dpi bucket, the two dpi fields are floats and can
     * carry fractions.
     */
    @SerializedName("x_dpi")
    private float xDpi;
    @SerializedName("y_dpi")
    private float yDpi;
    @SerializedName("screen_orientation")
    private String screenOrientation;
    /**
     * Primitive, so it is always written; DeviceInfoHelper.isRooted yields false when none of its
     * paths exist.
     */
    @SerializedName("rooted")
    private boolean rooted;

    /**
     * The arguments are positional, and many neighbours share a type (String, int, float).
     * Swapping two of them still compiles but puts values under the wrong JSON key, so callers
     * must keep this exact order.
     */
    public DeviceInfo(String os, int apiLevel, String osVersion, String language, String androidId,
                      String advertisingId, String amazonAdId, String oaid, String simOperator,
                      String simCountry, Boolean adTrackingLimited, String model, String brand,
                      String board, String product, String device, String display,
                      String manufacturer, String bootloader, String cpuAbi, String screenSize,
                      int screenDensity, int screenWidth, int screenHeight, float xDpi, float yDpi,
                      String screenOrientation, boolean rooted) {
        this.os = os;
        this.apiLevel = apiLevel;
        this.osVersion = osVersion;
        this.language = language;
        this.androidId = androidId;
        this.advertisingId = advertisingId;
        this.amazonAdId = amazonAdId;
        this.oaid = oaid;
        this.simOperator = simOperator;
        this.simCountry = simCountry;
        this.adTrackingLimited = adTrackingLimited;
        this.model = model;
        this.brand = brand;
        this.board = board;
        this.product = product;
        this.device = device;
        this.display = display;
        this.manufacturer = manufacturer;
        this.bootloader = bootloader;
        this.cpuAbi = cpuAbi;
        this.screenSize = screenSize;
        this.screenDensity = screenDensity;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.xDpi = xDpi;
        this.yDpi = yDpi;
        this.screenOrientation = screenOrientation;
        this.rooted = rooted;
    }
}
