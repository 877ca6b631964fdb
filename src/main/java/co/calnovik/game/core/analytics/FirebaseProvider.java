/*
 * Sends events to Firebase Analytics under their name, with the event's Bundle as parameters.
 * initialize is synchronized and does nothing after it has succeeded. It stores the config, gets
 * the analytics instance from the app context, and sets the user id to the hardware id when that
 * is non-empty. reportEvent uses the instance created there.
 */
package co.calnovik.game.core.analytics;

import android.content.Context;

import co.calnovik.game.core.analytics.event.Event;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.model2.config.ProviderConfig;
import co.calnovik.game.core.util.TextUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseProvider implements AnalyticsProvider {

    // Classes that must be present for this provider to be usable
    public static final String[] requiredClasses = {
            "com.google.firebase.analytics.FirebaseAnalytics"
    };

    private ProviderConfig providerConfig;

    private FirebaseAnalytics analytics;
    private boolean initialized = false;

    @Override
    public void reportEvent(Event event) {
        analytics.logEvent(event.getName(), event.toBundle());
    }

    @Override
    public void initialize(RuntimeInfoManager runtimeInfo, ProviderConfig providerConfig) {
        synchronized (this) {
            if (initialized) return;

            this.providerConfig = providerConfig;

            Context appContext = runtimeInfo.getAppContext();
            // Returning here leaves initialized false, so a later call can retry. The config is
            // already stored, so supportsType still works.
            if (appContext == null) return;

            String hardwareId = runtimeInfo.getHardwareId();

            analytics = FirebaseAnalytics.getInstance(appContext);

            if (!TextUtil.isNullOrEmpty(hardwareId)) {
                analytics.setUserId(hardwareId);
            }

            initialized = true;
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean supportsType(String type) {
        return providerConfig.getSupportedTypes().contains(type);
    }
}
