package ir.dorravo.sdk;

import android.app.Application;
import android.util.Log;

import ir.dorravo.sdk.util.Utils;

/**
 * Settings for Metrix.onCreate. Only the application and app id are required.
 */
public class MetrixConfig {

    private final Application application;
    private final String appId;
    private boolean screenFlowsAutoFill;
    private String store;
    private String authorization;
    private boolean loggingEnabled;
    private int logLevel = Log.INFO;

    public MetrixConfig(Application application, String appId) {
        this.application = application;
        this.appId = appId;
    }

    /**
     * Kept with the config; this SDK has no screen-flow event yet that would use it.
     */
    public void setScreenFlowsAutoFill(boolean screenFlowsAutoFill) {
        this.screenFlowsAutoFill = screenFlowsAutoFill;
    }

    /**
     * Kept with the config; no event model carries the store name yet.
     */
    public void setStore(String store) {
        this.store = store;
    }

    /**
     * The parts go out as they are, comma separated, e.g. "1,2,3,4,5", in the Authorization header
     * of every event. Without a secret the header is left out.
     */
    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        this.authorization = Utils.format("%d,%d,%d,%d,%d", secretId, info1, info2, info3, info4);
    }

    public void enableLogging(boolean enabled) {
        this.loggingEnabled = enabled;
    }

    /**
     * An android.util.Log priority; messages below it are dropped. Defaults to Log.INFO.
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    Application getApplication() {
        return application;
    }

    String getAppId() {
        return appId;
    }

    String getAuthorization() {
        return authorization;
    }

    boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    int getLogLevel() {
        return logLevel;
    }
}
