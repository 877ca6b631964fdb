/*
 * Holds the SDK's runtime facts: API keys, session id, app version, protocol version, a weak app
 * context, the config store and the device identity helper. initialize validates the keys, fills
 * in these values and starts the identity helper. The manager counts as initialized only once that
 * helper reports done, after which the caller's callback runs. Getters that go through
 * getIdentityProvider throw ConfigurationException before that point. Plain field getters return
 * null or zero until initialize fills them.
 */
package co.calnovik.game.core.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import co.calnovik.game.core.callback.DoneCallback;
import co.calnovik.game.core.exception.ConfigurationException;
import co.calnovik.game.core.exception.SdkRuntimeException;
import co.calnovik.game.core.exception.StateException;
import co.calnovik.game.core.util.DeviceInfoHelper;
import co.calnovik.game.core.util.Logger;
import co.calnovik.game.core.util.TextUtil;
import co.calnovik.game.core.util.UserCountryFetcher;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.Future;

public class RuntimeInfoManager {
    private static final String TAG = "RuntimeInfoManager";

    /**
     * Created in initialize and reached only through getIdentityProvider, which checks
     * initialization first.
     */
    private DeviceInfoHelper identityProvider;

    /**
     * initializing is set under the lock in initialize, and both flags flip together in
     * onInitialized; between those points another initialize call throws StateException.
     */
    private boolean initialized = false;
    private boolean initializing = false;

    private String sessionId;
    private String signKey;
    private String apiKey;
    private String packageName;
    private String appVersionName = null;
    private int appVersionCode = 0;
    private int protocolVersion;

    private UserCountryFetcher countryFetcher;

    /**
     * Weak, so get may return null once the context has been collected; setDeviceId checks for
     * that.
     */
    private WeakReference<Context> appContext;

    private ConfigManager configStore;

    protected void ensureInitialized() {
        if (!isInitialized()) {
            throw new ConfigurationException("must call initialize before usage");
        }
    }

    private String loadDefaultConfig(Context appContext) {
        Logger.debug(TAG, "Loading default config.");
        // Looks up the string resource named AbrDefaultConfig by name at runtime; getIdentifier
        // returns 0 when no such resource exists.
        int configResourceId = appContext.getResources().getIdentifier("AbrDefaultConfig",
                "string", appContext.getPackageName());
        if (configResourceId == 0) {
            Logger.warn(TAG, "Couldn't find the default config.");
            return null;
        } else {
            return appContext.getResources().getString(configResourceId);
        }
    }

    /**
     * Fixed at 4 and set during initialize, so getProtocolVersion returns 0 before that.
     */
    private void setProtocolVersion() {protocolVersion = 4;}


    protected void loadAppVersion(Context context) {
        // packageName is stored even when the lookup fails; the version fields then keep null and
        // 0.
        packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {

        }
    }

    /**
     * Ignored for an empty id or when the context is no longer available.
     */
    public void setDeviceId(String deviceId) {
        Context context = getAppContext();
        if (TextUtil.isNullOrEmpty(deviceId) || context == null) {
            return;
        }

        // Goes through getIdentityProvider, so a call before initialization completes throws
        // ConfigurationException.
        getIdentityProvider().setDeviceId(context, deviceId);
    }

    public void initialize(String signKey, String apiKey, Context context,
                           final DoneCallback callback) {
        // Fast path outside the lock: a repeat call after completion only runs the callback again.
        if (initialized) {
            Logger.warn(TAG, "Already initialized.");
            if (callback != null) {
                callback.done();
            }
            return;
        }

        // Check-and-set under the lock lets only one call proceed; a second call throws even while
        // the first is still waiting on the identity helper.
        synchronized (this) {
            if (initializing || initialized) {
                Logger.warn(TAG, "Already initializing.");
                throw new StateException("already initializing");
            }

            Logger.debug(TAG, "Initializing");
            initializing = true;
        }

        // Keeps the application context rather than the passed one, held weakly.
        appContext = new WeakReference<>(context.getApplicationContext());

        this.signKey = signKey;
        this.apiKey = apiKey;

        if (TextUtil.isNullOrEmpty(this.signKey) ||
                TextUtil.isNullOrEmpty(this.apiKey)) {
            Logger.warn(TAG, "Empty sign or api key!");
            throw new SdkRuntimeException("sign or api cannot be empty");
        }
        generateSessionId();
        loadAppVersion(context);
        setProtocolVersion();

        identityProvider = new DeviceInfoHelper();

        // The config store receives the default config text, or null when the resource is absent.
        configStore = new ConfigManager(context, loadDefaultConfig(context));
        // Completion is asynchronous: the flags flip in onInitialized and only then does the
        // caller's callback run.
        identityProvider.initialize(context, new DoneCallback() {
            @Override
            public void done() {
                onInitialized();
                if (callback != null) {
                    callback.done();
                }
            }
        });
        countryFetcher = new UserCountryFetcher();
    }

    protected String generateSessionId() {
        // Each call replaces the session id with a new random UUID; initialize calls it once.
        sessionId = UUID.randomUUID().toString();
        return sessionId;
    }

    public String getAdvertisingId() {
        return getIdentityProvider().getAdId();
    }

    public int getAndroidSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public String getSign() {
        return signKey;
    }

    public String getInstallId() {return getIdentityProvider().getAppInstallId();}

    public ConfigManager getConfigStore() {
        return configStore;
    }

    public DeviceInfoHelper getIdentityProvider() {
        // Throws until onInitialized has run, so the ad id, install id, hardware id and client
        // token getters also throw before then.
        ensureInitialized();
        return identityProvider;
    }

    public Context getAppContext() {
        return appContext.get();
    }

    public int getConfigVersion() {
        return getConfigStore().getConfigVersion();
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getHardwareId() {
        return getIdentityProvider().getDeviceId();
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode(){return appVersionCode; }

    public String getClientToken() {
        return getIdentityProvider().getClientToken();
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public String getApiKey() {return apiKey;}

    /**
     * Returns "GooglePlay" when there is no metadata or no co.fentenex.STORE entry. RateUsManager
     * picks the store from this value.
     */
    public String getStoreName() {
        try {
            // Reads the application's manifest meta-data for its own package.
            ApplicationInfo ai = getAppContext().getPackageManager()
                    .getApplicationInfo(getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData == null) {
                return "GooglePlay";
            }
            return ai.metaData.getString("co.fentenex.STORE", "GooglePlay");
        } catch (PackageManager.NameNotFoundException e) {
            // A missing entry for the app's own package is turned into an unchecked exception.
            throw new IllegalStateException("Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
    }

    public Future<String> getCountry() {
        return countryFetcher.getCountry();
    }

    public String getPackageName() {return packageName;}

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Both flags change inside one lock so initialize never sees them half-updated.
     */
    protected void onInitialized() {
        Logger.debug(TAG, "Successfully initialized.");
        synchronized (this) {
            initializing = false;
            initialized = true;
        }
    }
}
