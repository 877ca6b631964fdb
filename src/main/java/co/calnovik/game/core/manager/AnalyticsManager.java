/*
 * Keeps a registry of analytics providers and routes events to them. At construction, each
 * built-in provider is instantiated only if every class it lists as required can be loaded. Later,
 * initializeProviders initializes each registered provider that has an entry in the remote
 * config's analytics section. trackEvent then reports an event to every provider that is
 * initialized and supports its type. Registered providers without a config entry stay
 * uninitialized and receive no events.
 */
package co.calnovik.game.core.manager;

import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.analytics.AnalyticsProvider;
import co.calnovik.game.core.analytics.FirebaseProvider;
import co.calnovik.game.core.analytics.MetrixProvider;
import co.calnovik.game.core.analytics.YandexProvider;
import co.calnovik.game.core.analytics.event.Event;
import co.calnovik.game.core.model2.RemoteConfig;
import co.calnovik.game.core.model2.analytics.AnalyticsConfig;
import co.calnovik.game.core.model2.config.ProviderConfig;
import co.calnovik.game.core.util.Logger;
import co.calnovik.game.core.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {

    private Map<String, AnalyticsProvider> knownProviders = new HashMap<>();

    public AnalyticsManager() {
        registerDefaultProviders();

    }

    /**
     * Reads the current config from the global studio manager on every call. Returns null when the
     * analytics config has no provider map or no entry under this name.
     */
    private ProviderConfig findProviderInfo(String provider) {

        RemoteConfig config = FenteNex.getStudioManager().getConfigManager().getConfigStore().getConfig();
        AnalyticsConfig analyticsConfig = config.getAnalyticsConfig();
        if (analyticsConfig.getProviders() == null) {
            return null;
        }
        return analyticsConfig.getProviders().get(provider);
    }

    private void registerProvider(String providerName, String[] requiredAnalyticsClasses, Class<? extends AnalyticsProvider> providerClass) {
        if (requiredAnalyticsClasses == null) {
            requiredAnalyticsClasses = new String[0];
        }

        // Every missing class is logged before giving up, not just the first, so one run lists all
        // absent dependencies.
        boolean error = false;
        for (String className : requiredAnalyticsClasses) {
            if (TextUtil.isClassAvailable(className)) {
                continue;
            }
            Logger.error("AnalyticsManager", "Analytics class not found. provider: " + providerName + ", class: " + className);
            error = true;
        }

        if (error) {
            Logger.error("AnalyticsManager", "Analytics provider dependencies not found: " + providerName);
            return;
        }
        try {
            // newInstance needs an accessible no-argument constructor. Any failure is logged and
            // the provider stays out of the registry.
            AnalyticsProvider provider = providerClass.newInstance();
            knownProviders.put(providerName, provider);
            Logger.info("AnalyticsManager", "Added analytics provider: " + providerName);
        } catch (Exception e) {
            Logger.info("AnalyticsManager", "Could not add analytics provider: " + providerName, e);
        }

    }

    private void registerDefaultProviders() {
        //Analytic
        registerProvider("Google", FirebaseProvider.requiredClasses, FirebaseProvider.class);
        registerProvider("Yandex", YandexProvider.requiredClasses, YandexProvider.class);
        registerProvider("Metrix", MetrixProvider.requiredClasses, MetrixProvider.class);
    }

    private AnalyticsProvider getInitializedProvider(String providerName) {
        AnalyticsProvider provider = knownProviders.get(providerName);

        // A provider whose isInitialized is true is returned without calling initialize again. A
        // name that was never registered yields null without reading the config.
        if (provider != null && !provider.isInitialized()) {
            ProviderConfig providerInfo = findProviderInfo(providerName);
            if (providerInfo == null) {
                Logger.info("AnalyticsManager", "Analytics provider info not found: " + providerName);
                return null;
            }

            provider.initialize(FenteNex.getStudioManager().getConfigManager(), providerInfo);
            Logger.info("AnalyticsManager", "Initialized analytics provider: " + providerName);
        }

        return provider;
    }

    void initializeProviders() {
        RemoteConfig config = FenteNex.getStudioManager().getConfigManager().getConfigStore().getConfig();
        if (config == null || config.getAnalyticsConfig() == null) {

            Logger.error("AnalyticsManager", "Failed to initialize");
            return;
        }

        Map<String, ProviderConfig> providerConfigs = config.getAnalyticsConfig().getProviders();
        if (providerConfigs == null) {
            return;
        }
        // Config names with no registered provider are ignored, and the returned provider is
        // discarded because only its initialization matters here.
        for (String providerName : providerConfigs.keySet()) {
            getInitializedProvider(providerName);
        }
    }

    public void trackEvent(Event event) {
        if (event == null) {
            return;
        }

        for (AnalyticsProvider provider : knownProviders.values()) {
            if (provider.isInitialized() && provider.supportsType(event.getType())) {
                provider.reportEvent(event);
            }
        }
    }
}
