/*
 * Stand-in for the store apps' billing services (Google Play, CafeBazaar, Myket): a test binds it
 * under their actions. It sells the products a test adds and answers unpaid unless the test sets
 * paid. Purchases are signed with the key that the backend stand-in checks.
 */
package co.calnovik.game.stub;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import co.fentenex.game.iab.core.BillingService;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StoreBillingService extends Service {
    /** Whether the next buys are paid; a test's own switch. */
    public static volatile boolean paid;
    /** Products by SKU, with their price in whole units. */
    public static final Map<String, Long> products = new ConcurrentHashMap<>();
    /** Owned purchases by purchase token: the purchase JSON and its signature. */
    public static final Map<String, String[]> owned = new ConcurrentHashMap<>();

    private final BillingService.BillingStub binder = new BillingService.BillingStub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Only "inapp" is reported as supported; "subs" gets 3 here, unlike Google Play, which
            // reports subscriptions supported where it offers them.
            return "inapp".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (!products.containsKey(sku)) continue;
                JsonObject d = new JsonObject();
                d.addProperty("productId", sku);
                d.addProperty("type", type);
                d.addProperty("title", sku);
                // The price is the whole-unit amount with grouping, e.g. 5000 gives "5,000". The
                // price_amount_micros and price_currency_code fields that Google Play includes are
                // left out.
                d.addProperty("price", String.format(java.util.Locale.US, "%,d", products.get(sku)));
                details.add(d.toString());
            }
            Bundle bundle = response(0);
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Intent buy = new Intent("co.calnovik.game.stub.BUY").putExtra("packageName", packageName)
                    .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
            Bundle bundle = response(0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(StoreBillingService.this, 0, buy, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
            for (String[] purchase : owned.values()) {
                skus.add(purchase[2]);
                data.add(purchase[0]);
                signatures.add(purchase[1]);
            }
            Bundle bundle = response(0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return owned.remove(purchaseToken) != null ? 0 : 8;
        }

        @Override
        public int stub(int apiVersion, String packageName, String type) {
            return 3;
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String developerPayload) {
            return response(3);
        }

        @Override
        public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
            return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
        }

        @Override
        public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
            // Returns only purchases still owned; Google Play's history also lists consumed ones.
            return getPurchases(apiVersion, packageName, type, continuationToken);
        }

        @Override
        public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
            return isBillingSupported(apiVersion, packageName, type);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The store screen's answer to a buy intent: when paid, RESPONSE_CODE 0 with the signed
     * purchase (now owned); otherwise RESPONSE_CODE 6.
     */
    public static Intent answer(Intent buyIntent) {
        if (!paid) return new Intent().putExtra("RESPONSE_CODE", 6);
        String[] purchase = own(buyIntent.getStringExtra("packageName"), buyIntent.getStringExtra("sku"), buyIntent.getStringExtra("developerPayload"));
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase[0]).putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
    }

    /** Records a purchase of sku as owned; returns its JSON, signature and SKU. */
    public static String[] own(String packageName, String sku, String developerPayload) {
        String token = UUID.randomUUID().toString();
        JsonObject p = new JsonObject();
        p.addProperty("orderId", "order-" + token);
        p.addProperty("packageName", packageName);
        p.addProperty("productId", sku);
        p.addProperty("purchaseTime", System.currentTimeMillis());
        p.addProperty("purchaseState", 0);
        p.addProperty("developerPayload", developerPayload);
        p.addProperty("purchaseToken", token);
        String[] purchase = {p.toString(), sign(p.toString()), sku};
        owned.put(token, purchase);
        return purchase;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static String sign(String data) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(("store-key:" + data).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
