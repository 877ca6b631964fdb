/*
 * Sends analytics events to Yandex Metrica as regular events with the event's map as attributes.
 * For successful purchases that carry a currency, a revenue report tied to the product id is sent
 * first. initialize is synchronized and runs only until it succeeds. It activates the SDK with the
 * configured key and app version, sets the profile id to a non-empty hardware id, and turns on
 * activity auto-tracking when an Application can be found.
 */
package co.calnovik.game.core.analytics;

import android.app.Application;
import android.content.Context;

import co.calnovik.game.core.analytics.event.Event;
import co.calnovik.game.core.analytics.event.PurchaseEvent;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.model2.config.ProviderConfig;
import co.calnovik.game.core.util.Logger;
import co.calnovik.game.core.util.TextUtil;

import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.Currency;

public class YandexProvider implements AnalyticsProvider {

    // Classes that must be present for this provider to be usable
    public static final String[] requiredClasses = {
            "com.yandex.metrica.YandexMetricaConfig",
            "com.yandex.metrica.YandexMetrica"
    };

    private ProviderConfig providerConfig;

    private boolean initialized = false;

    @Override
    public void reportEvent(Event event) {
        // A purchase adds a revenue report but is also sent as a regular event below.
        if (event.getType().equals("IAB")) {
            reportPurchase((PurchaseEvent) event);
        }

        YandexMetrica.reportEvent(event.getName(), event.toMap());
    }

    /**
     * Revenue needs a currency, so a purchase without one is reported only as a regular event.
     */
    private void reportPurchase(PurchaseEvent event) {
        if (event.getName().equals("abr_successful_purchase") && event.getCurrency() != null) {
            String currencyName;
            double price;

            // IRR prices are converted and reported as USD
            if (event.getCurrency().equals("IRR")) {
                currencyName = "USD";
                price = toCurrencyUnits(event.getPrice());
            } else {
                currencyName = event.getCurrency();
                price = event.getPrice();
            }

            // Currency.getInstance throws IllegalArgumentException for a code that is not an ISO
            // 4217 currency.
            Revenue revenue = Revenue.newBuilder(price, Currency.getInstance(currencyName))
                    .withProductID(event.getProductId())
                    .build();

            YandexMetrica.reportRevenue(revenue);
        }
    }

    private double toCurrencyUnits(long rials) {
        // For example, 500000 rials gives 50.0.
        return rials / 10000.0;
    }

    @Override
    public void initialize(RuntimeInfoManager runtimeInfo, ProviderConfig providerConfig) {
        synchronized (this) {
            if (initialized) return;

            this.providerConfig = providerConfig;

            Context context = runtimeInfo.getAppContext();
            // With no context the SDK is not activated and initialized stays false, so a later
            // call can retry.
            if (context == null) return;

            String hardwareId = runtimeInfo.getHardwareId();

            YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(providerConfig.getKey())
                    .withAppVersion(runtimeInfo.getAppVersionName())
                    .build();

            YandexMetrica.activate(context, config);

            if (!TextUtil.isNullOrEmpty(hardwareId)) {
                Logger.log("Yandex", "profileId: " + runtimeInfo.getHardwareId());

                YandexMetrica.setUserProfileID(runtimeInfo.getHardwareId());
            }

            // Auto-tracking needs an Application. The context itself is tried first, then its
            // application context; if neither is an Application, tracking is skipped but
            // initialization still completes.
            if (context instanceof Application) {
                YandexMetrica.enableActivityAutoTracking((Application) context);
            } else if (context.getApplicationContext() instanceof Application) {
                YandexMetrica.enableActivityAutoTracking((Application) context.getApplicationContext());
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
