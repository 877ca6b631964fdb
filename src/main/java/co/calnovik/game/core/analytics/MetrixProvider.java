/*
 * Forwards analytics events to the Metrix SDK. Each event is sent under a name looked up in the
 * provider config's extras, with its map split into string and numeric parameters. Successful
 * purchases also go out as revenue before the regular event. initialize is synchronized and runs
 * only until it succeeds. It stores the config before anything reads extras, builds the SDK
 * config, optionally with an app secret from the extras, starts the SDK and then adds user
 * attributes.
 */
package co.calnovik.game.core.analytics;

import android.util.Log;

import co.calnovik.game.core.AbrApplication;
import co.calnovik.game.core.analytics.event.Event;
import co.calnovik.game.core.analytics.event.PurchaseEvent;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.model2.config.ProviderConfig;
import co.calnovik.game.core.util.GsonProvider;
import co.calnovik.game.core.util.Logger;

import ir.dorravo.sdk.Metrix;
import ir.dorravo.sdk.MetrixConfig;
import ir.dorravo.sdk.MetrixCurrency;

import java.util.HashMap;
import java.util.Map;

public class MetrixProvider implements AnalyticsProvider {

    // Classes that must be present for this provider to be usable
    public static final String[] requiredClasses = {
            "ir.dorravo.sdk.Metrix"
    };

    private ProviderConfig providerConfig;

    private boolean initialized = false;

    @Override
    public void reportEvent(Event event) {
        Logger.log("MetrixAnalyticsProvider", "reportEvent: " + GsonProvider.getGson().toJson(event));

        // Purchase events are reported as revenue here and then still sent as a regular event
        // below.
        if (event.getType().equals("IAB")) {
            reportPurchase((PurchaseEvent) event);
        }

        // A config extra can rename the event: if extras map "abr_successful_purchase" to another
        // string, that string is sent; with no mapping the name itself is used.
        Metrix.getInstance().newEvent(resolveExtra(event.getName()), buildStringParams(event), buildNumericParams(event));
    }

    /**
     * Takes every non-Number value from the event map as its toString form; Number values go to
     * buildNumericParams instead, so each key lands in exactly one of the two maps.
     */
    private Map<String, String> buildStringParams(Event event) {
        Map<String, Object> multiTypeParams = event.toMap();
        Map<String, String> stringParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : multiTypeParams.entrySet()) {
            if (!(entry.getValue() instanceof Number)) {
                stringParams.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return stringParams;
    }

    /**
     * A PurchaseEvent price of 50000L, for example, becomes 50000.0 here and is left out of the
     * string map.
     */
    private Map<String, Double> buildNumericParams(Event event) {
        Map<String, Object> multiTypeParams = event.toMap();
        Map<String, Double> numericParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : multiTypeParams.entrySet()) {
            if (entry.getValue() instanceof Number) {
                Number numericPayload = (Number) entry.getValue();
                numericParams.put(entry.getKey(), numericPayload.doubleValue());
            }
        }
        return numericParams;
    }

    private void reportPurchase(PurchaseEvent event) {
        // The revenue slot name comes from the "abr_revenue" extra, or is "abr_revenue" itself
        // when no extra is set.
        if (event.getName().equals("abr_successful_purchase")) {
            String extraRevenue = resolveExtra("abr_revenue");

            if (event.getCurrency() != null) {
                // Currency codes are matched case-sensitively, so "usd" takes the no-currency call
                // at the end.
                if (event.getCurrency().equals("IRR")) {
                    Metrix.getInstance().newRevenue(extraRevenue, (double) event.getPrice(), MetrixCurrency.IRR, event.getToken());
                    return;
                } else if (event.getCurrency().equals("USD")) {
                    Metrix.getInstance().newRevenue(extraRevenue, (double) event.getPrice(), MetrixCurrency.USD, event.getToken());
                    return;
                } else if (event.getCurrency().equals("EUR")) {
                    Metrix.getInstance().newRevenue(extraRevenue, (double) event.getPrice(), MetrixCurrency.EUR, event.getToken());
                    return;
                }
            }

            // No currency or an unsupported one: report without currency
            Metrix.getInstance().newRevenue(extraRevenue, (double) event.getPrice(), event.getToken());
        }
    }

    private String resolveExtra(String key) {
        return getExtra(key);
    }

    /**
     * Falls back to the key itself when the key has no extra or the lookup throws, for example
     * when the value is not a String or there are no extras.
     */
    private String getExtra(String key) {
        // Because of the cast, a non-String value throws ClassCastException, which the catch turns
        // into the key fallback.
        try {
            String value = (String) providerConfig.getExtra().get(key);
            if (value != null) {
                return value;
            }
        } catch (Exception e) {
            Logger.log("MetrixAnalyticsProvider", "Failed to get extra: " + key, e);
        }
        return key;
    }

    /**
     * Boolean.valueOf is true only for "true", ignoring case. A missing "signature_active" extra
     * falls back to the key name, which gives false, so signing stays off unless it is configured.
     */
    private boolean getBooleanExtra(String key) {
        return Boolean.valueOf(getExtra(key));
    }

    private long getLongExtra(String key) {
        try {
            // A missing key falls back to its own name, which does not parse, so the result is -1.
            return Long.parseLong(getExtra(key));
        } catch (Exception e) {
            Logger.log("MetrixAnalyticsProvider", "Failed to get long extra: " + key, e);
        }
        return -1;
    }

    @Override
    public void initialize(RuntimeInfoManager runtimeInfo, ProviderConfig providerConfig) {
        synchronized (this) {
            if (initialized) return;

            // Stored first because the extra lookups below read providerConfig.
            this.providerConfig = providerConfig;

            MetrixConfig metrixConfig = new MetrixConfig(AbrApplication.getInstance(), providerConfig.getKey());
            metrixConfig.setScreenFlowsAutoFill(true);
            metrixConfig.setStore(runtimeInfo.getStoreName());

            boolean signatureActive = getBooleanExtra("signature_active");
            if (signatureActive) {
                metrixConfig.setAppSecret(
                        getLongExtra("secret_id"),
                        getLongExtra("info1"),
                        getLongExtra("info2"),
                        getLongExtra("info3"),
                        getLongExtra("info4")
                );
            }

            // Verbose SDK logging is on only while the app's Logger is in debug mode.
            if (Logger.isDebugMode()) {
                metrixConfig.enableLogging(true);
                metrixConfig.setLogLevel(Log.VERBOSE);
            }

            Metrix.onCreate(metrixConfig);
            // User attributes are added only after the SDK has been created with the config.
            Metrix.getInstance().addUserAttributes(buildUserAttributes(runtimeInfo));

            initialized = true;
        }
    }

    private Map<String, String> buildUserAttributes(RuntimeInfoManager runtimeInfo) {
        Map<String, String> attributes = new HashMap<>();

        // Before runtime info is initialized, an empty attribute map is sent; afterwards each id
        // that is null is left out.
        if (runtimeInfo.isInitialized()) {
            putIfNotNull(attributes, "abrDeviceId", runtimeInfo.getHardwareId());
            putIfNotNull(attributes, "abrInstallId", runtimeInfo.getInstallId());
            putIfNotNull(attributes, "abrPlayId", runtimeInfo.getSessionId());
            putIfNotNull(attributes, "adId", runtimeInfo.getAdvertisingId());
        }

        return attributes;
    }

    private void putIfNotNull(Map<String, String> attributes, String key, String value) {
        if (value != null) {
            attributes.put(key, value);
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
