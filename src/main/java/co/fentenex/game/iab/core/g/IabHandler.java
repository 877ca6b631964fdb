/*
 * Sits between IabManager and a store-facing BillingApi: each billing call goes to the store,
 * while an IabCycleManager rewrites inputs and post-processes results. SKUs are mapped before
 * buying and before reading details, purchase tokens are parsed into store tokens before
 * consuming, and fetched purchases are reworked and partly consumed. Failures while buying,
 * fetching purchases or reading SKU details become error bundles, while other calls let
 * RemoteException propagate. After a purchase activity, handleResult sorts the outcome, has
 * successful purchases verified and wraps the result in an IabResult.
 */
package co.fentenex.game.iab.core.g;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import co.fentenex.game.iab.core.BillingApi;
import co.fentenex.game.iab.core.IabCycleManager;
import co.fentenex.game.iab.core.IabManager;
import co.fentenex.game.iab.helper.BillingIntents;
import co.fentenex.game.iab.helper.BundleUtils;
import co.fentenex.game.iab.model.PurchaseData;
import co.fentenex.game.iab.model.PurchaseRequest;
import co.calnovik.game.core.util.Logger;

import java.util.List;

public class IabHandler implements BillingApi {

    private BillingApi service;
    private IabCycleManager processor;

    public IabHandler(BillingApi service, IabCycleManager processor) {
        this.service = service;
        this.processor = processor;
    }

    @Override
    public String getStoreName() {
        return service.getStoreName();
    }

    @Override
    public void disconnect(Context context) {
        service.disconnect(context);
    }

    @Override
    public boolean connect(Context context) {
        return service.connect(context);
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        Log.d("SapiaIabHandler", "consumePurchase() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], purchaseToken = [" + purchaseToken + "]");
        // The caller's token is parsed by the cycle manager; only the store token it holds reaches
        // the store, and a token it cannot parse yields 6 without a store call.
        co.fentenex.game.iab.model2.PurchaseData data = processor.parsePurchaseData(purchaseToken);
        if (data != null) {
            return service.consumePurchase(apiVersion, packageName, data.getStoreToken());
        }
        return 6;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {

        // initPurchase gets the store name and returns the SKU to request, which may differ from
        // sku; it runs outside the try, so its exceptions are not turned into an error bundle.
        final String finalSku = this.processor.initPurchase(sku, getStoreName());
        Bundle bundle;

        try {
            bundle = this.service.getBuyIntent(apiVersion, packageName, finalSku, type, developerPayload);
        } catch (Exception e) {
            Logger.log("SapiaIabHandler", "Exception happened getting buy intent from service", e);
            bundle = BillingIntents.createErrorBundle();
        }

        return bundle;
    }

    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        // sneakyThrow lets a checked RemoteException leave a method that declares none; the throw
        // keyword only satisfies Java's need for a return or throw.
        throw sneakyThrow(new RemoteException("Not supported"));
    }

    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        throw sneakyThrow(new RemoteException("Not supported"));
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {

        Bundle bundle;

        try {
            bundle = service.getPurchases(apiVersion, packageName, type, continuationToken);

            // A null bundle gets code 6, while an exception from the store gets code 3 below.
            if (bundle == null) {
                Logger.error("SapiaIabHandler", "getPurchases() returned bundle is null!");
                return BundleUtils.createResponseBundle(6);
            }

            for (String key : bundle.keySet()) {
                Logger.debug("SapiaIabHandler", String.format("getPurchasesBundle[%s] = %s", key, bundle.get(key)));
            }
        } catch (Exception e) {
            Logger.log("SapiaIabHandler", "Exception happened getting purchases.", e);
            return BundleUtils.createResponseBundle(3);
        }


        // The cycle manager builds the caller's bundle from the raw store bundle and lists
        // purchases to consume; consuming runs outside the try, so a RemoteException there reaches
        // the caller.
        IabCycleManager.PurchaseBundleResult result = processor.parsePurchases(bundle, getStoreName());

        if (result.getToConsume() != null) {
            for (co.fentenex.game.iab.model2.PurchaseData p : result.getToConsume()) {
                // Each purchase is consumed under the package name taken from its own order data,
                // not the caller's packageName.
                service.consumePurchase(apiVersion, p.parseOrder().getPackageName(), p.getStoreToken());
            }
        }

        return result.getResult();
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {

        Bundle bundle;

        try {
            // The cycle manager handles the item IDs in skusBundle before that same bundle goes to
            // the store; an exception in either step gives 6.
            processor.mapItemIds(skusBundle);
            bundle = service.getSkuDetails(apiVersion, packageName, type, skusBundle);
        } catch (Exception e) {
            Logger.log("SapiaIabHandler", "Exception happened getting sku details:", e);
            return BundleUtils.createResponseBundle(6);
        }

        // Reached only on success, so only store answers are cached before being returned.
        processor.cacheSkuDetails(bundle);
        return bundle;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) throws RemoteException {
        return this.service.stub(apiVersion, packageName, type);
    }

    public IabManager.IabResult handleResult(int requestCode, Intent data, PurchaseRequest request) {
        // data and its extras must be non-null. requestCode is compared with Activity result
        // constants: RESULT_OK with response 0 succeeds, RESULT_OK with any other response fails,
        // RESULT_CANCELED cancels, and any other value fails. For example, RESULT_OK (-1) with
        // response 7 goes to failedResult.
        final int responseCode = data.getExtras().getInt("RESPONSE_CODE");
        if (requestCode == Activity.RESULT_OK && responseCode == 0) {
            return successResult(requestCode, data, request);
        } else if (requestCode == Activity.RESULT_OK) {
            Logger.debug("SapiaIabHandler", "Result code was OK but in-app billing response was not OK: " + BundleUtils.getResponseDesc(responseCode));
            return failedResult(requestCode, data, request);
        } else if (requestCode == Activity.RESULT_CANCELED) {
            Logger.debug("SapiaIabHandler", "Purchase canceled - Response: " + BundleUtils.getResponseDesc(responseCode));
            return cancelledResult(requestCode, data, request);
        } else {
            Logger.error("SapiaIabHandler", "Purchase failed. Result code: " + String.valueOf(requestCode) + ". " + "Response: " + BundleUtils.getResponseDesc(responseCode));
            return failedResult(requestCode, data, request);
        }
    }

    private IabManager.IabResult successResult(int requestCode, Intent data, PurchaseRequest request) {
        Logger.debug("SapiaIabHandler", "Purchase was successful.");
        final String originalJson = data.getExtras().getString("INAPP_PURCHASE_DATA");
        final String signature = data.getExtras().getString("INAPP_DATA_SIGNATURE");

        // Did we successfully get the original JSON?
        if (originalJson == null) {
            // A missing purchase JSON is handled as a failed purchase, which also reports to the
            // cycle manager.
            Logger.error("SapiaIabHandler", "BUG: purchaseData is null.");
            return failedResult(requestCode, data, request);
        }

        PurchaseData p = BillingIntents.parsePurchaseData(originalJson, signature, request);

        IabCycleManager.ValidationResult result = processor.verifyPurchase(p, getStoreName(), request);
        IabManager.IabResult iabResult = new IabManager.IabResult();
        iabResult.setStatus(result.getResult());

        // Done and Fake write into data and fall through to return it; Failed returns a dismissed
        // intent without calling handlePurchaseFailure; RePurchase and any other status return no
        // intent.
        if (result.getResult() == IabManager.Status.Done) {
            BillingIntents.putPurchaseResult(data, result.getPurchaseResult());
        } else if (result.getResult() == IabManager.Status.Failed) {
            iabResult.setResult(BillingIntents.putDismissedResult(data));
            return iabResult;
        } else if (result.getResult() == IabManager.Status.Fake) {
            BillingIntents.putFailureResult(data);
        } else if (result.getResult() == IabManager.Status.RePurchase) {
            try {
                // The store token is consumed with API version 3; a RemoteException is ignored, so
                // the status stays RePurchase either way.
                service.consumePurchase(3, result.getPurchaseResult().getPackageName(), result.getResponse().getStoreToken());
            } catch (RemoteException ignore) {
            }

            return iabResult;
        } else {
            return iabResult;
        }

        iabResult.setResult(data);
        return iabResult;
    }

    private IabManager.IabResult failedResult(int requestCode, Intent data, PurchaseRequest request) {
        // failedResult and cancelledResult both report the raw requestCode to
        // handlePurchaseFailure and differ only in the Status they set.
        processor.handlePurchaseFailure(requestCode, getStoreName(), request);
        IabManager.IabResult iabResult = new IabManager.IabResult();
        iabResult.setStatus(IabManager.Status.Failed);
        iabResult.setResult(BillingIntents.putDismissedResult(data));
        return iabResult;
    }

    private IabManager.IabResult cancelledResult(int requestCode, Intent data, PurchaseRequest request) {
        processor.handlePurchaseFailure(requestCode, getStoreName(), request);
        IabManager.IabResult iabResult = new IabManager.IabResult();
        iabResult.setStatus(IabManager.Status.Cancelled);
        iabResult.setResult(BillingIntents.putDismissedResult(data));
        return iabResult;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call T is inferred as an unchecked type, so the cast performs no check and the
        // original exception is thrown unchanged; no RuntimeException is ever returned.
        throw (T) thrown;
    }
}
