/*
 * Acts as the app's own billing service: it implements the BillingService stub interface and
 * answers each call either itself or through an IabHandler built from an IabHandlerManager over a
 * StoreResolver and an IabCycleManager. obtain creates one shared instance that holds its first
 * context weakly. Every overridden call except getBuyIntent and the two isBillingSupported methods
 * first runs isAvailable, which asks the handler to connect. If that fails, the bundle-returning
 * calls return a response bundle with code 3, stub returns 3 and consumePurchase returns 6.
 * Purchase outcomes come back through handleActivityResult as an IabResult.
 */
package co.fentenex.game.iab.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import co.fentenex.game.iab.core.g.IabHandler;
import co.fentenex.game.iab.helper.BundleUtils;
import co.fentenex.game.iab.helper.SkuMapper;
import co.fentenex.game.iab.model.PurchaseRequest;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.util.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

public class IabManager extends BillingService.BillingStub {

    private static IabManager instance;
    private IabHandler handler;
    /**
     * Weak, so this static singleton does not keep the context reachable; getContext returns null
     * once it has been collected, and the methods that use it then fail.
     */
    private WeakReference<Context> contextRef;

    private IabManager(Context context) {
        super();
        this.handler = new IabHandler(new IabHandlerManager(new StoreResolver()), new IabCycleManager(FenteNex.getInstance().getAnalyticsManager(), new SkuMapper()));
        contextRef = new WeakReference<>(context);
    }

    /**
     * Synchronized so concurrent first calls build only one instance; a null context returns null
     * without creating anything, and once an instance exists any later context is ignored.
     */
    static synchronized IabManager obtain(Context context) {
        if (context == null) return null;
        if (instance != null) return instance;
        return instance = new IabManager(context);
    }

    private Context getContext() {
        return contextRef.get();
    }

    static IabManager getInstance() {
        return instance;
    }

    /**
     * Tries to connect on every call, so each guarded method below may start a bind to a store
     * first.
     */
    private boolean isAvailable() {
        return this.handler.connect(getContext());
    }

    Bundle requestBuyIntent(String packageName, String sku, String type, String developerPayload) throws RemoteException {
        return this.handler.getBuyIntent(3, packageName, sku, type, developerPayload);
    }

    /**
     * data must carry extras; the handler picks the Status from requestCode and the RESPONSE_CODE
     * extra.
     */
    IabResult handleActivityResult(int requestCode, Intent data, PurchaseRequest request) {
        return this.handler.handleResult(requestCode, data, request);
    }

    void disconnect() {
        this.handler.disconnect(getContext());
    }

    boolean checkAvailable() {
        return isAvailable();
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        Log.d("IabManager", "consumePurchase() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], purchaseToken = [" + purchaseToken + "]");
        if (!isAvailable()) {
            return 6;
        }
        // The caller's apiVersion is replaced by 3 here and in every other forwarded call.
        return this.handler.consumePurchase(3, packageName, purchaseToken);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Logger.debug("IabManager", "getBuyIntent() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], sku = [" + sku + "], type = [" + type + "], developerPayload = [" + developerPayload + "]");

        // Always reports code 0 without checking availability or contacting a store; the
        // PendingIntent opens AbrPurchaseActivity in this app with the request stored as a
        // PurchaseRequest extra.
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);

        Intent intent = new Intent(getContext(), AbrPurchaseActivity.class);
        intent.setPackage(getContext().getPackageName());
        intent.putExtra("PURCHASE_INTENT_DATA", new PurchaseRequest(sku, packageName, type, developerPayload));

        // Request code 1000 with FLAG_CANCEL_CURRENT cancels any earlier pending buy intent for
        // this activity, so only the newest request's extras are delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 1000, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        bundle.putParcelable("BUY_INTENT", pendingIntent);
        return bundle;
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        // extraParams is dropped and the plain buy-intent path is used.
        if (!isAvailable()) return BundleUtils.createResponseBundle(3);
        return this.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        if (!isAvailable()) return BundleUtils.createResponseBundle(3);
        // When connected, the handler answers this call and getPurchaseHistory by throwing
        // RemoteException instead of returning a bundle.
        return this.handler.getBuyIntentToReplaceSkus(3, packageName, oldSkus, newSku, type, developerPayload);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        if (!isAvailable()) return BundleUtils.createResponseBundle(3);
        return this.handler.getPurchaseHistory(3, packageName, type, continuationToken, extraParams);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
        Logger.debug("IabManager", "getPurchases() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], type = [" + type + "], continuationToken = [" + continuationToken + "]");
        if (!isAvailable()) return BundleUtils.createResponseBundle(3);
        return this.handler.getPurchases(3, packageName, type, continuationToken);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
        // skusBundle is read for this log line before the availability check, so it must not be
        // null.
        Logger.debug("IabManager", "getSkuDetails() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], type = [" + type + "], skusBundle = " + skusBundle.getStringArrayList("ITEM_ID_LIST"));
        if (!isAvailable()) return BundleUtils.createResponseBundle(3);
        return this.handler.getSkuDetails(3, packageName, type, skusBundle);
    }

    @Override
    public int isBillingSupported(int apiVersion, final String packageName, final String type) {
        Logger.debug("IabManager", "isBillingSupported");
        // type must not be null; subs yields 3 and any other type yields 0, decided here without
        // asking any store.
        if (type.equals("subs")) {
            return 3;
        }
        return 0;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return this.isBillingSupported(3, packageName, type);
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) throws RemoteException {
        if (!isAvailable()) return 3;
        return this.handler.stub(3, packageName, type);
    }

    public static class IabResult {

        private Status status;
        private Intent result;

        public Intent getResult() {
            return result;
        }

        public Status getStatus() {
            return status;
        }

        public void setResult(Intent result) {
            this.result = result;
        }

        public void setStatus(Status status) {
            this.status = status;
        }
    }

    /**
     * Done, Fake and RePurchase come only from purchase verification in the handler; Failed and
     * Cancelled are also set directly from the activity result.
     */
    public enum Status {
        Done,
        Failed,
        RePurchase,
        Fake,
        Cancelled
    }
}
