/*
 * Tests the direct billing service, which answers the in-app billing binder interface itself. The
 * game binds DirectIabService, queries product details, buys through PurchaseActivity, then lists
 * and consumes purchases. The backend stub holds the products, paid orders and buy requests. A buy
 * without a stored access key first starts LoginActivity and goes on only after its result
 * receiver reports success.
 */
package co.fentenex.game.directiab;

import static co.calnovik.game.core.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import co.calnovik.game.core.SdkTestSupport;
import co.calnovik.game.core.util.PrefsHelper;
import co.calnovik.game.stub.Backend;
import co.fentenex.game.directiab.activity.LoginActivity;
import co.fentenex.game.directiab.activity.PurchaseActivity;
import co.fentenex.game.directiab.core.DirectIabService;
import co.fentenex.game.iab.core.BillingService;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DirectBillingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void directServiceSellsThroughLoginAndTheBackend() throws Exception {
        Backend backend = SdkTestSupport.backend();
        SdkTestSupport.startSdk(null);
        // The backend price is 5000, and the details report it in micros: 5000 × 1,000,000 =
        // 5000000000.
        backend.addProduct("gems", 5000);
        Intent bind = new Intent("co.fentenex.game.directiab.InAppBillingService.BIND");
        BillingService direct = BillingService.BillingStub.asInterface(Robolectric.setupService(DirectIabService.class).onBind(bind));
        String pkg = app.getPackageName();
        // API version 3 with type inapp is supported, answering response code 0.
        assertEquals(0, direct.isBillingSupported(3, pkg, "inapp"));
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList("gems", "unlisted")));
        ArrayList<String> details = direct.getSkuDetails(3, pkg, "inapp", query).getStringArrayList("DETAILS_LIST");
        // Only gems is known to the backend, so unlisted is dropped and one detail remains.
        assertEquals(1, details.size());
        assertEquals(5000000000L, json(details.get(0)).get("price_amount_micros").getAsLong());

        // No access key: login first; the buy waits for it.
        backend.markPaid("order-1");
        PurchaseActivity activity = open(direct.getBuyIntent(3, pkg, "gems", "inapp", "order-1"));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // While login is pending, no buy request may reach the backend.
        SdkTestSupport.idle(300);
        assertTrue(backend.requests("/api/direct-iab/buy").isEmpty());
        // Stores an access key, then reports RESULT_OK through the receiver passed to
        // LoginActivity; after that, the pending buy is expected to finish.
        PrefsHelper.getInstance().writeString(app, "DirectIab_AccessKey", "key");
        ((ResultReceiver) login.getParcelableExtra("resultReceiver")).send(Activity.RESULT_OK, null);
        Intent result = finished(activity, Activity.RESULT_OK);
        assertEquals(0, result.getIntExtra("RESPONSE_CODE", -1));
        JsonObject purchase = json(result.getStringExtra("INAPP_PURCHASE_DATA"));
        assertEquals("gems", purchase.get("productId").getAsString());
        assertEquals("order-1", purchase.get("orderId").getAsString());

        // Logged in: no login screen; not paid gives an error code.
        PurchaseActivity unpaid = open(direct.getBuyIntent(3, pkg, "gems", "inapp", "order-2"));
        // order-2 was never marked paid, so the activity finishes with RESULT_OK but carries
        // response code 6.
        assertEquals(6, finished(unpaid, Activity.RESULT_OK).getIntExtra("RESPONSE_CODE", -1));
        assertNull(shadowOf(unpaid).getNextStartedActivity());

        // Only the paid order-1 is owned, listed with exactly the data and signature strings the
        // buy returned.
        Bundle owned = direct.getPurchases(3, pkg, "inapp", null);
        assertEquals(Arrays.asList(result.getStringExtra("INAPP_PURCHASE_DATA")), owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST"));
        assertEquals(Arrays.asList(result.getStringExtra("INAPP_DATA_SIGNATURE")), owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST"));
        String token = purchase.get("purchaseToken").getAsString();
        assertEquals(0, direct.consumePurchase(3, pkg, token));
        assertTrue(direct.getPurchases(3, pkg, "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        // Consuming the same token a second time answers 8, since it is no longer owned.
        assertEquals(8, direct.consumePurchase(3, pkg, token));
    }

    /**
     * Requires response code 0, then launches PurchaseActivity from the intent saved inside the
     * BUY_INTENT PendingIntent.
     */
    private PurchaseActivity open(Bundle buyIntent) {
        assertEquals(0, buyIntent.getInt("RESPONSE_CODE"));
        Intent intent = shadowOf((PendingIntent) buyIntent.getParcelable("BUY_INTENT")).getSavedIntent();
        return Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
    }

    private static Intent finished(Activity activity, int resultCode) {
        // Waits for the activity to finish before reading its result code and intent.
        await("purchase finished", activity::isFinishing);
        assertEquals(resultCode, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
