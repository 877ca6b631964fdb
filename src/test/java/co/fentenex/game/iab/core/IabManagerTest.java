/*
 * Tests the SDK's IabService binder, which forwards in-app billing calls to a chosen store app and
 * checks owned purchases and buys with the backend. Before each test, the SDK is started as a game
 * with a German SIM and GooglePlay meta-data. StoreBillingService is installed as the Play Store's
 * billing service, and a fresh IabManager is bound. The store's state lives in
 * StoreBillingService's static fields paid, products and owned, so tests set them before the calls
 * that read them. Calls that reach the store are made through onWorker.
 */
package co.fentenex.game.iab.core;

import static co.calnovik.game.core.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import co.calnovik.game.core.SdkTestSupport;
import co.calnovik.game.stub.Backend;
import co.calnovik.game.stub.StoreBillingService;

import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IabManagerTest {
    /**
     * Package name under which the store billing service is registered.
     */
    static final String PLAY = "com.android.vending";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds paid orders and records requests; sdkService is the bound IabService, and billing is
     * its binder seen through the BillingService interface.
     */
    private Backend backend;
    private IabService sdkService;
    private BillingService billing;

    @Before
    public void bindTheSdkBillingService() throws Exception {
        backend = SdkTestSupport.backend();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        setStoreMetaData(app, "GooglePlay");
        SdkTestSupport.startSdk(null);
        // paid is static and outlives a test, so it is reset before each one.
        StoreBillingService.paid = false;
        // With remote true, the store binder is reached through transact, as from another process.
        registerStore(app, PLAY, "com.android.vending.billing.InAppBillingService.BIND", true);
        bindNewIabManager();
    }

    /** Binds the SDK's billing service as a game does, with a new IabManager that chooses its store again. */
    private void bindNewIabManager() throws Exception {
        // IabManager keeps a static instance. Clearing it makes the next binding build a new
        // manager that reads the store meta-data again.
        Field instance = IabManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Intent bind = new Intent("co.fentenex.game.iab.InAppBillingService.BIND").setPackage(app.getPackageName());
        // Confirms that the manifest resolves the SDK's bind action in this package to IabService.
        assertEquals(IabService.class.getName(), app.getPackageManager().queryIntentServices(bind, 0).get(0).serviceInfo.name);
        sdkService = Robolectric.setupService(IabService.class);
        billing = BillingService.BillingStub.asInterface(sdkService.onBind(bind));
    }

    /**
     * Installs the store stand-in as a store app; remote gives it to the binding as another
     * process's binder, so calls go through transact.
     */
    static void registerStore(Application app, String storePackage, String action, boolean remote) throws Exception {
        ComponentName component = new ComponentName(storePackage, StoreBillingService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(action));
        Intent bind = new Intent(action).setPackage(storePackage);
        IBinder local = Robolectric.setupService(StoreBillingService.class).onBind(bind);
        // Wrapping the binder in a plain Binder means callers do not get the local object, so
        // their calls are marshalled through transact.
        IBinder binder = !remote ? local : new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
        // Robolectric hands this binder to bindService for this intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, binder);
    }

    /** The game's co.fentenex.STORE meta-data. */
    static void setStoreMetaData(Application app, String store) {
        Bundle metaData = new Bundle();
        metaData.putString("co.fentenex.STORE", store);
        // Writes the meta-data straight into the package manager's package info, replacing any
        // earlier value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    /** Runs a call off the main thread, as the store connection waits for the main looper. */
    static <T> T onWorker(Callable<T> call) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        Future<T> result = worker.submit(call);
        // shutdown lets the single thread end once its one task is done; it does not cancel the
        // task.
        worker.shutdown();
        await("billing call", result::isDone);
        try {
            return result.get();
        } catch (ExecutionException e) {
            // Rethrows the call's own exception, so assertThrows sees, for example, an
            // IndexOutOfBoundsException and not an ExecutionException.
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void billingCallsReachTheStoreAndOwnedPurchasesAreCheckedWithTheBackend() throws Exception {
        // inapp is supported with 0, while subs answers 3.
        assertEquals(0, billing.isBillingSupported(3, app.getPackageName(), "inapp"));
        assertEquals(3, billing.isBillingSupported(3, app.getPackageName(), "subs"));

        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Collections.singletonList("unlisted")));
        // An unknown product gives response 0 and an empty details list.
        Bundle details = onWorker(() -> billing.getSkuDetails(3, app.getPackageName(), "inapp", query));
        assertEquals(0, details.getInt("RESPONSE_CODE"));
        assertTrue(details.getStringArrayList("DETAILS_LIST").isEmpty());
        // A listed product reaches ProductDetailsParser, whose price pattern is a hidden (empty) string without group 1.
        StoreBillingService.products.put("gems", 12000L);
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Collections.singletonList("gems")));
        assertThrows(IndexOutOfBoundsException.class, () -> onWorker(() -> billing.getSkuDetails(3, app.getPackageName(), "inapp", query)));

        // owned is static, so it is cleared of purchases from earlier tests before three new ones
        // are made.
        StoreBillingService.owned.clear();
        // own returns the purchase data at index 0 and its signature at index 1, matching the two
        // lists asserted below.
        String[] paid = StoreBillingService.own(app.getPackageName(), "coins-a", "p"), unpaid = StoreBillingService.own(app.getPackageName(), "coins-b", "p"),
                lost = StoreBillingService.own(app.getPackageName(), "coins-c", "p");
        backend.markPaid(field(paid, "orderId"));
        backend.markPaid(field(lost, "orderId"));
        // coins-b has no paid order, so the listing leaves it out while the store keeps it owned.
        Bundle owned = onWorker(() -> billing.getPurchases(3, app.getPackageName(), "inapp", null));
        assertEquals(new HashSet<>(Arrays.asList(paid[0], lost[0])), new HashSet<>(owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")));
        assertEquals(new HashSet<>(Arrays.asList(paid[1], lost[1])), new HashSet<>(owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST")));
        assertTrue(StoreBillingService.owned.containsKey(field(unpaid, "purchaseToken")));

        // Consumed with the backend while the store lost that consume: the next check flags it and it is consumed at the store.
        assertEquals(0, (int) onWorker(() -> billing.consumePurchase(3, app.getPackageName(), field(lost, "purchaseToken"))));
        StoreBillingService.owned.put(field(lost, "purchaseToken"), lost);
        owned = onWorker(() -> billing.getPurchases(3, app.getPackageName(), "inapp", null));
        assertEquals(Collections.singletonList(paid[0]), owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST"));
        assertFalse(StoreBillingService.owned.containsKey(field(lost, "purchaseToken")));

        assertEquals(0, (int) onWorker(() -> billing.consumePurchase(3, app.getPackageName(), field(paid, "purchaseToken"))));
        assertFalse(StoreBillingService.owned.containsKey(field(paid, "purchaseToken")));
        // An unknown token and an unpaid purchase both answer 6, and the unpaid one stays owned at
        // the store.
        assertEquals(6, (int) onWorker(() -> billing.consumePurchase(3, app.getPackageName(), "unknown-token")));
        assertEquals(6, (int) onWorker(() -> billing.consumePurchase(3, app.getPackageName(), field(unpaid, "purchaseToken"))));
        assertTrue(StoreBillingService.owned.containsKey(field(unpaid, "purchaseToken")));
    }

    @Test
    public void buyIntentRunsTheStorePurchaseAndValidatesIt() throws Exception {
        // The store reports the purchase as paid, and the answer function marks its order paid in
        // the backend so validation succeeds.
        StoreBillingService.paid = true;
        Activity paid = buy(Activity.RESULT_OK, answer -> {
            // The data string is wrapped in an array because field reads index 0.
            backend.markPaid(field(new String[]{answer.getStringExtra("INAPP_PURCHASE_DATA")}, "orderId"));
            return answer;
        });
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        assertEquals(0, shadowOf(paid).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
        assertEquals("gold", field(new String[]{shadowOf(paid).getResultIntent().getStringExtra("INAPP_PURCHASE_DATA")}, "productId"));
        // One validation request reached the backend.
        assertEquals(1, backend.requests("/api/iab/validate/new").size());

        // Paid at the store but not confirmed by the backend, then not paid at the store.
        assertEquals(-1006, shadowOf(buy(Activity.RESULT_OK, answer -> answer)).getResultCode());
        // With the store not paid either, the buy still ends with -1006 as the activity result
        // code.
        StoreBillingService.paid = false;
        assertEquals(-1006, shadowOf(buy(Activity.RESULT_OK, answer -> answer)).getResultCode());
        // A store cancel with response 1 comes back as RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buy(Activity.RESULT_CANCELED, answer -> answer.putExtra("RESPONSE_CODE", 1))).getResultCode());
        StoreBillingService.paid = true;
        // A replaced signature is rejected with -1003.
        assertEquals(-1003, shadowOf(buy(Activity.RESULT_OK, answer -> answer.putExtra("INAPP_DATA_SIGNATURE", "forged"))).getResultCode());

        // A game without meta-data buys from Google Play on a landscape screen.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        // Rebinding with no meta-data makes the new manager choose Google Play.
        bindNewIabManager();
        Activity landscape = buy(Activity.RESULT_CANCELED, answer -> answer.putExtra("RESPONSE_CODE", 1));
        // The purchase activity has requested landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());

        // The named store's app is missing and the config has no direct fallback.
        setStoreMetaData(app, "CafeBazaar");
        // The SDK is started again with the new meta-data before rebinding.
        SdkTestSupport.startSdk(null);
        bindNewIabManager();
        // No store screen is awaited here, because no CafeBazaar billing service is registered.
        Activity missing = startBuy();
        await("purchase finished", missing::isFinishing);
        // The failure comes back as RESULT_OK, with response -1006 in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(missing).getResultCode());
        assertEquals(-1006, shadowOf(missing).getResultIntent().getIntExtra("RESPONSE_CODE", 0));
    }

    /** The game starts the SDK's buy intent; the store's screen answers with answer(the store's answer). */
    private Activity buy(int storeResult, Function<Intent, Intent> answer) throws Exception {
        AbrPurchaseActivity activity = startBuy();
        // The store's buy screen is the next activity the application started, and it must name
        // the gold product.
        Intent storeScreen = await("store's buy screen", () -> shadowOf(app).getNextStartedActivity());
        assertEquals("gold", storeScreen.getStringExtra("sku"));
        // The store's answer, after the answer function has altered it, is delivered to the
        // purchase activity under request code 1000.
        shadowOf(activity).callOnActivityResult(1000, storeResult, answer.apply(StoreBillingService.answer(storeScreen)));
        await("purchase finished", activity::isFinishing);
        return activity;
    }

    /** The game asks the SDK's billing service for a buy intent and starts it. */
    private AbrPurchaseActivity startBuy() throws Exception {
        // Asks for type inapp, product gold and developer payload "payload".
        Bundle buy = billing.getBuyIntent(3, app.getPackageName(), "gold", "inapp", "payload");
        Intent intent = shadowOf((PendingIntent) buy.getParcelable("BUY_INTENT")).getSavedIntent();
        return Robolectric.buildActivity(AbrPurchaseActivity.class, intent).setup().get();
    }

    /**
     * Parses the purchase data at index 0 as JSON and returns one field as a string.
     */
    static String field(String[] purchase, String name) {
        return JsonParser.parseString(purchase[0]).getAsJsonObject().get(name).getAsString();
    }
}
