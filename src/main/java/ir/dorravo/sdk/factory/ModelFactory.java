/*
 * Builds the event and user model objects the SDK sends, filling them with device, network, app
 * and SDK details read from the Android context. One shared instance comes from getInstance; its
 * constructor opens a session storage, and the lazy getters build each detail object on first use
 * and reuse it afterwards. The public create methods combine these cached parts: the three event
 * builders attach a new session model and the SDK info, while createUserModel attaches the session
 * tracker and app info. Each user model build hands the tracker the current storage and then opens
 * a new one.
 */
package ir.dorravo.sdk.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import ir.dorravo.sdk.SdkConfig;
import ir.dorravo.sdk.model.device.DeviceInfo;
import ir.dorravo.sdk.model.device.NetworkInfo;
import ir.dorravo.sdk.model.device.SessionModel;
import ir.dorravo.sdk.model.event.CustomEvent;
import ir.dorravo.sdk.model.event.RevenueEvent;
import ir.dorravo.sdk.model.event.SdkInfo;
import ir.dorravo.sdk.model.event.SessionEvent;
import ir.dorravo.sdk.model.session.SessionStorage;
import ir.dorravo.sdk.model.session.SessionTracker;
import ir.dorravo.sdk.model.user.AppInfo;
import ir.dorravo.sdk.model.user.UserModel;
import ir.dorravo.sdk.util.AppInfoHelper;
import ir.dorravo.sdk.util.DeviceInfoHelper;
import ir.dorravo.sdk.util.NetworkInfoHelper;
import ir.dorravo.sdk.util.SdkInfoHelper;
import ir.dorravo.sdk.util.StorageHelper;
import ir.dorravo.sdk.util.Utils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ModelFactory {

    /**
     * Holds the single shared factory, which keeps hold of the Context given to the first
     * getInstance call.
     */
    @SuppressLint("StaticFieldLeak")
    private static ModelFactory instance;

    private Context context;
    /**
     * The constructor overwrites this initializer, so the effective value is the debug flag passed
     * to the first getInstance call.
     */
    private boolean debugMode = true;
    /**
     * Opened by initComponents and replaced by a new storage each time getSessionTracker runs.
     */
    private SessionStorage storage;

    /**
     * Each cached detail object stays null until its getter first runs, then is reused unchanged
     * for the life of the factory.
     */
    private NetworkInfo networkInfo;

    private AppInfo appInfo;
    private DeviceInfo deviceInfo;

    private SessionTracker sessionTracker;

    private SdkInfo sdkInfo;

    private ModelFactory(Context context, boolean debug) {
        this.context = context;
        this.debugMode = debug;
        initComponents();
    }

    private SessionModel createSessionModel(String id) {
        // Every event builder passes a null id, so the session model carries only the cached
        // device and network details.
        return new SessionModel(id, getDeviceInfo(), getNetworkInfo());
    }

    public static synchronized ModelFactory getInstance(Context context, boolean debug) {
        // Only the first call constructs the factory; later calls return it and ignore their
        // context and debug arguments. Synchronization stops two threads from both seeing null and
        // building two instances.
        if (instance == null) {
            instance = new ModelFactory(context, debug);
        }
        return instance;
    }

    private void initComponents() {
        // StorageHelper picks the storage from the context and debug flag; each call replaces the
        // field and drops the reference to the previous storage.
        this.storage = StorageHelper.create(this.context, this.debugMode);
    }

    private DeviceInfo getDeviceInfo() {
        // Built once, so values such as screen orientation are captured at the first event and not
        // re-read. Text values pass through Utils.toLowerCase, which returns null for null, so a
        // helper returning null leaves that field null.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(
                    "android",
                    Build.VERSION.SDK_INT,
                    Utils.toLowerCase(Build.VERSION.RELEASE),
                    Utils.toLowerCase(Locale.getDefault().getDisplayLanguage()),
                    Utils.toLowerCase(DeviceInfoHelper.getAndroidId(context)),
                    Utils.toLowerCase(DeviceInfoHelper.getAdvertisingId(context)),
                    null,
                    null,
                    Utils.toLowerCase(DeviceInfoHelper.getSimOperatorName(context)),
                    Utils.toLowerCase(DeviceInfoHelper.getSimCountryCode(context)),
                    DeviceInfoHelper.isAdTrackingLimited(context),
                    Utils.toLowerCase(Build.MODEL),
                    Utils.toLowerCase(Build.BRAND),
                    Utils.toLowerCase(Build.BOARD),
                    Utils.toLowerCase(Build.PRODUCT),
                    Utils.toLowerCase(Build.DEVICE),
                    Utils.toLowerCase(Build.DISPLAY),
                    Utils.toLowerCase(Build.MANUFACTURER),
                    Utils.toLowerCase(Build.BOOTLOADER),
                    Utils.toLowerCase(DeviceInfoHelper.getCpuAbi()),
                    Utils.toLowerCase(DeviceInfoHelper.getScreenLayoutSize(context)),
                    DeviceInfoHelper.getScreenDensity(context),
                    DeviceInfoHelper.getScreenWidth(context),
                    DeviceInfoHelper.getScreenHeight(context),
                    DeviceInfoHelper.getXDpi(context),
                    DeviceInfoHelper.getYDpi(context),
                    DeviceInfoHelper.getScreenOrientation(context),
                    DeviceInfoHelper.isRooted()

            );
        }
        return deviceInfo;
    }

    private NetworkInfo getNetworkInfo() {
        // Captured once, so a later change of connection type or roaming state does not show up in
        // later events.
        if (networkInfo == null) {
            networkInfo = new NetworkInfo(
                    Utils.toLowerCase(NetworkInfoHelper.getConnectionType(context)),
                    Utils.toLowerCase(NetworkInfoHelper.getNetworkOperator(context)),
                    NetworkInfoHelper.isRoaming(context),
                    Utils.toLowerCase(NetworkInfoHelper.getNetworkSubtype(context)));
        }
        return networkInfo;
    }

    // Hands the current storage to the tracker, then opens a fresh one for the next call.
    private SessionTracker getSessionTracker() {
        // The first call creates the tracker; later calls keep the same tracker object and only
        // hand it the current storage, so all user models share one tracker.
        if (sessionTracker == null) {
            sessionTracker = new SessionTracker(this.storage);
        } else {
            sessionTracker.setStorage(this.storage);
        }
        initComponents();
        return sessionTracker;
    }

    private AppInfo getAppInfo() {
        // Built once from package metadata; the version name is lowercased while the package and
        // installer names are kept as returned.
        if (appInfo == null) {
            appInfo = new AppInfo(
                    AppInfoHelper.getVersionCode(context),
                    Utils.toLowerCase(AppInfoHelper.getVersionName(context)),
                    AppInfoHelper.getTargetSdkVersion(context),
                    AppInfoHelper.getMinSdkVersion(context),
                    AppInfoHelper.getPackageName(context),
                    AppInfoHelper.getInstallTime(context),
                    AppInfoHelper.getUpdateTime(context),
                    AppInfoHelper.getInstallerPackageName(context),
                    AppInfoHelper.isSystemApp(context)
            );
        }
        return appInfo;
    }


    private SdkInfo getSdkInfo() {
        if (sdkInfo == null) {
            // The version string and platform name are fixed here; flavor, session number and
            // session id are read on first use only, so later events from this factory keep
            // reporting those first values.
            sdkInfo = new SdkInfo(SdkInfoHelper.getAppId(context),
                    SdkInfoHelper.getInstanceId(context),
                    SdkInfoHelper.getUserId(context),
                    "0.13.0",
                    SdkInfoHelper.getSessionNumber(context),
                    SdkInfoHelper.getSessionId(context),
                    SdkConfig.getInstance().getSdkFlavor(),
                    "android");
        }
        return sdkInfo;
    }

    public CustomEvent createEvent(long timestamp, String slug) {
        // Delegates with no custom attributes or metrics, so both maps reach CustomEvent as null.
        return createEventWithAttributes(timestamp, slug, null, null);
    }

    public CustomEvent createEventWithAttributes(long timestamp, String slug, Map<String, String> customAttributes, Map<String, Double> customMetrics) {
        // The timestamp is sent as its decimal text, e.g. 1234L becomes "1234".
        return new CustomEvent(String.valueOf(timestamp), createSessionModel(null), getSdkInfo(), null, customAttributes, customMetrics, slug);
    }

    public SessionEvent createSessionEvent(Long timestamp) {
        // String.valueOf on the boxed Long turns a null timestamp into the text "null" instead of
        // throwing.
        return new SessionEvent(String.valueOf(timestamp), createSessionModel(null), getSdkInfo(), null);
    }

    public RevenueEvent createRevenueEvent(Long timestamp, List<String> cartItems, Long revenue, Long discount) {
        return new RevenueEvent(String.valueOf(timestamp), createSessionModel(null), getSdkInfo(), null, cartItems, revenue, discount);
    }

    public UserModel createUserModel(String pushToken, Integer driverId, Boolean premium) {
        // getSessionTracker also replaces the factory's storage, so every user model built moves
        // the factory on to a new storage.
        return new UserModel(pushToken, driverId, getSessionTracker(), getAppInfo(), premium);
    }

}
