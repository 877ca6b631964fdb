/*
 * Runs the SDK under Robolectric against a stubbed backend, with a saved provider config naming
 * three providers and the event types each one takes. The tests send a purchase through the
 * analytics manager, and direct Metrix events. They then check each provider's output: Robolectric
 * log lines for the providers that log, and JSON bodies posted to /engagement_event for Metrix.
 * awaitMetrix waits until a body with the wanted slug arrives, so the checks do not depend on how
 * long the send takes.
 */
package co.calnovik.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.calnovik.game.core.analytics.event.PurchaseEvent;
import co.calnovik.game.stub.Backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.dorravo.sdk.Metrix;
import ir.dorravo.sdk.MetrixCurrency;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Google takes only AD, Yandex only IAB, and Metrix both. The Metrix "extra" maps abr_revenue
     * to the slug "m-revenue", the slug the purchase test then waits for.
     */
    private static final String CONFIG = "{\"version\":2,\"time\":1,\"analyticsConfig\":{\"providers\":{"
            + "\"Google\":{\"key\":\"g-key\",\"supportedTypes\":[\"AD\"]},"
            + "\"Yandex\":{\"key\":\"y-key\",\"supportedTypes\":[\"IAB\"]},"
            + "\"Metrix\":{\"key\":\"m-key\",\"supportedTypes\":[\"IAB\",\"AD\"],"
            + "\"extra\":{\"abr_revenue\":\"m-revenue\"}}}}}";

    /** The providers start from the config in force at start-up: the one the first start saved. */
    private static Backend startWithProviders() {
        // The backend is created before either start, so both starts talk to it.
        Backend backend = SdkTestSupport.backend();
        SdkTestSupport.startSdk(CONFIG);
        SdkTestSupport.startSdk(null);
        return backend;
    }

    private static List<String> logs(String tag) {
        // Returns only the message text of each log entry under the tag, in logged order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static JsonObject awaitMetrix(Backend backend, String slug) {
        // On each poll, every request so far is parsed again, and bodies without a "slug" are
        // skipped. The first body whose slug matches is returned, and null tells await to keep
        // waiting.
        return SdkTestSupport.await("Metrix " + slug, () -> backend.requests("/engagement_event").stream()
                .map(request -> JsonParser.parseString(request.body).getAsJsonObject())
                .filter(body -> body.has("slug") && slug.equals(body.get("slug").getAsString()))
                .findFirst().orElse(null));
    }

    @Test
    public void purchaseReachesTheProvidersThatTakeItsTypeWithRevenue() {
        Backend backend = startWithProviders();
        PurchaseEvent purchase = new PurchaseEvent("abr_successful_purchase", "CafeBazaar", "gems");
        purchase.setPrice(250000);
        purchase.setCurrency("IRR");
        purchase.setToken("token-1");
        FenteNex.getInstance().getAnalyticsManager().trackEvent(purchase);

        // Yandex takes the IAB purchase, and the test expects its revenue line to read "revenue
        // 25.0 USD gems".
        assertTrue(logs("YandexMetrica").contains("revenue 25.0 USD gems"));
        assertTrue(logs("YandexMetrica").stream().anyMatch(line -> line.startsWith("event abr_successful_purchase")));
        // The Google provider takes only AD, so no Firebase log line may mention the purchase.
        assertFalse(logs("FirebaseAnalytics").stream().anyMatch(line -> line.contains("abr_successful_purchase")));
        // The purchase also reaches Metrix twice: once as revenue under the mapped slug, with the
        // price as amount and IRR as currency, and once as a custom event under its own name.
        JsonObject revenue = awaitMetrix(backend, "m-revenue");
        assertEquals(250000.0, revenue.get("amount").getAsDouble(), 0);
        assertEquals("IRR", revenue.get("currency").getAsString());
        JsonObject event = awaitMetrix(backend, "abr_successful_purchase");
        assertEquals("gems", event.getAsJsonObject("attributes").get("productId").getAsString());
        assertEquals(250000.0, event.getAsJsonObject("metrics").get("price").getAsDouble(), 0);

        // A second purchase with no price, currency or token still has to reach Yandex with its
        // productId.
        FenteNex.getInstance().getAnalyticsManager().trackEvent(
                new PurchaseEvent("abr_successful_purchase", "CafeBazaar", "coins"));
        assertTrue(logs("YandexMetrica").stream().anyMatch(line -> line.contains("productId=coins")));
    }

    @Test
    public void metrixSendsEventsAndRevenueToItsServer() {
        Backend backend = startWithProviders();
        // Sends a custom event and a revenue straight through the Metrix API. Each is checked by
        // its slug, so the order the two requests arrive in does not matter.
        Metrix.getInstance().newEvent("level_up", Collections.singletonMap("level", "3"),
                Collections.singletonMap("score", 120.0));
        Metrix.getInstance().newRevenue("sale", 9.5, MetrixCurrency.USD, "order-9");

        JsonObject event = awaitMetrix(backend, "level_up");
        assertEquals("3", event.getAsJsonObject("attributes").get("level").getAsString());
        assertEquals(120.0, event.getAsJsonObject("metrics").get("score").getAsDouble(), 0);
        JsonObject revenue = awaitMetrix(backend, "sale");
        assertEquals(9.5, revenue.get("amount").getAsDouble(), 0);
        assertEquals("order-9", revenue.get("order_id").getAsString());
        // The first request sent to /engagement_event must carry the Metrix provider key from the
        // config as its X-Application-Id header.
        assertEquals("m-key", backend.requests("/engagement_event").get(0).header("X-Application-Id"));
    }
}
