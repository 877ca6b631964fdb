/*
 * Answers in-app billing binder calls registered under the IInAppBillingService descriptor. It
 * accepts only API version 3 and inapp items, forwarding work to DirectIabApi. Argument checks run
 * first and return a code at once. Network lookups run synchronously within the call, and their
 * data or error codes are packed into Bundles keyed by RESPONSE_CODE plus data keys. Buying is not
 * done here: getBuyIntent returns a PendingIntent that opens PurchaseActivity with a PurchaseData
 * extra. One instance is shared and holds its context only weakly.
 */
package co.fentenex.game.directiab.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.fentenex.game.directiab.activity.PurchaseActivity;
import co.fentenex.game.directiab.api.DirectIabApi;
import co.fentenex.game.directiab.api.ResponseCodes;
import co.fentenex.game.directiab.response.OwnedPurchasesPage;
import co.fentenex.game.directiab.response.SkuDetails;
import co.fentenex.game.directiab.response.SkuDetailsList;
import co.fentenex.game.directiab.state.PurchaseData;
import co.fentenex.game.iab.core.BillingService;
import co.calnovik.game.core.exception.ApiException;
import co.calnovik.game.core.model2.ApiResponse;
import co.calnovik.game.core.util.GsonProvider;
import co.calnovik.game.core.util.Logger;
import co.calnovik.game.core.util.TextUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InAppBillingStub extends BillingService.BillingStub {

    private static final String TAG = "DirectIabManager";
    /**
     * Any other apiVersion is answered with RESULT_BILLING_UNAVAILABLE.
     */
    private static final int BILLING_API_VERSION = 3;
    /**
     * Codes follow the numbering ResponseCodes uses: 0 success, 3 billing unavailable, 6 general
     * error.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_SERVICE_UNAVAILABLE = 2;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int RESULT_ERROR = 6;
    private static InAppBillingStub instance = null;
    /**
     * Weak so the singleton does not keep the context alive. getContext can return null once the
     * context is collected.
     */
    private WeakReference<Context> contextRef;

    private InAppBillingStub(Context context) {
        contextRef = new WeakReference<>(context);
        // Registering the descriptor lets queryLocalInterface return this object to same-process
        // callers asking by that name.
        this.attachInterface(this, "com.android.vending.billing.IInAppBillingService");
    }

    /**
     * Returns null for a null context. Otherwise the first context passed is kept and later ones
     * are ignored.
     */
    static synchronized InAppBillingStub getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            instance = new InAppBillingStub(context);
        }
        return instance;
    }

    private Context getContext() {
        return contextRef.get();
    }

    @Override public int stub(int apiVersion, String packageName, String type) {
        Logger.debug(TAG, "stub");
        // Always answers billing unavailable, whatever the arguments.
        return RESULT_BILLING_UNAVAILABLE;
    }

    // Checks that the in-app billing service is available

    @Override public int isBillingSupported(int apiVersion, String packageName, String purchaseType) {
        Logger.debug(TAG, "isBillingSupported");
        // Check the API version
        if (apiVersion != BILLING_API_VERSION || purchaseType.equals("subs")) {
            return RESULT_BILLING_UNAVAILABLE;
        }

        if (TextUtil.isNullOrEmpty(packageName) || TextUtil.isNullOrEmpty(purchaseType)
                || !purchaseType.equals("inapp")) {
            return RESULT_DEVELOPER_ERROR;
        }

        return RESULT_OK;
    }

    @Override public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        Logger.debug(TAG, "isBillingSupportedExtraParams");
        return isBillingSupported(apiVersion, packageName, type);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String developerPayload) {
        Logger.debug(TAG, "getBuyIntentToReplaceSkus");
        // oldSkus is dropped, so this behaves as a plain buy intent for sku.
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        Logger.debug(TAG, "getBuyIntentExtraParams");
        // extraParams is not used.
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Logger.debug(TAG, "consumePurchase");
        // Only the version and package are checked, since consume receives no purchase type.
        int invalidResponseCode = checkBillingArgs(apiVersion, packageName);
        if (invalidResponseCode != RESULT_OK) {
            return invalidResponseCode;
        }
        if (TextUtil.isNullOrEmpty(purchaseToken)) {
            return RESULT_DEVELOPER_ERROR;
        }

        Bundle bundle = new Bundle();
        // On success the backend's own code is returned. On failure it goes through ResponseCodes,
        // so an error coded 7 returns 7 and a 503 with no code in 1 to 8 returns 3.
        try {
            ApiResponse response = DirectIabApi.consumePurchase(purchaseToken);
            bundle.putSerializable("RESPONSE_CODE", response.getCode());
        } catch (ApiException e) {
            bundle.putSerializable("RESPONSE_CODE", ResponseCodes.toResponseCode(e.getError()));
        }
        return bundle.getInt("RESPONSE_CODE");
    }

    @Override public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Logger.debug(TAG, "getPurchases");
        int responseCode = isBillingSupported(apiVersion, packageName, type);
        if (responseCode != RESULT_OK) {
            return ResponseCodes.createResponseBundle(responseCode);
        }

        Bundle bundle = new Bundle();
        OwnedPurchasesPage ownedPurchasesPage = null;
        try {
            ownedPurchasesPage = DirectIabApi.getPurchases(type, continuationToken);
        } catch (ApiException e) {
            ApiResponse apiError = e.getError();
            // Unlike ResponseCodes, codes 1 to 9 pass through and everything else becomes 2,
            // service unavailable. For example, code 12 yields 2.
            bundle.putSerializable("RESPONSE_CODE",
                    apiError.getCode() > 0 && apiError.getCode() < 10 ? apiError.getCode() : RESULT_SERVICE_UNAVAILABLE);
            synchronized (bundle) {
                bundle.notifyAll();
            }
        }

        if (ownedPurchasesPage == null && bundle.containsKey("RESPONSE_CODE")) {
            // report the error code of the failed request
            return bundle;
        }

        // A page is present here unless the call returned null without throwing, and that case
        // takes the else branch.
        if (ownedPurchasesPage != null || bundle.containsKey("RESPONSE_CODE")) {
            bundle.putString("INAPP_PURCHASE_DATA", ownedPurchasesPage.getContinuationToken());
            // Each list is copied into an ArrayList because putStringArrayList accepts only that
            // type.
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ownedPurchasesPage.getSkuList()));
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(ownedPurchasesPage.getPurchaseList()));
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(ownedPurchasesPage.getSignatureList()));
            responseCode = RESULT_OK;
        }
        else {
            responseCode = RESULT_ERROR;
        }

        bundle.putSerializable("RESPONSE_CODE", responseCode);
        return bundle;
    }

    @Override public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        Logger.debug(TAG, "getPurchaseHistory");
        // Answered with the owned-purchases query, so extraParams is not used.
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Logger.debug(TAG, "getSkuDetails() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], type = [" + type + "], skusBundle = [" + skusBundle + "]");
        // Same version, type and package rules as isBillingSupported.
        int responseCode = isBillingSupported(apiVersion, packageName, type);
        if (responseCode != RESULT_OK) {
            return ResponseCodes.createResponseBundle(responseCode);
        }
        if (skusBundle == null) {
            return ResponseCodes.createResponseBundle(RESULT_DEVELOPER_ERROR);
        }

        List<String> skuList;
        // A failure reading ITEM_ID_LIST is reported as a developer error (5), as is a missing or
        // empty list.
        try {
            skuList = skusBundle.getStringArrayList("ITEM_ID_LIST");
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseCodes.createResponseBundle(RESULT_DEVELOPER_ERROR);
        }
        if (skuList == null || skuList.isEmpty()) {
            return ResponseCodes.createResponseBundle(RESULT_DEVELOPER_ERROR);
        }

        Bundle responseBundle = new Bundle();
        SkuDetailsList skuDetailsList = null;
        try {
            skuDetailsList = DirectIabApi.getSkuDetails(type, skuList);
        } catch (ApiException e) {
            ApiResponse apiError = e.getError();
            // Same mapping as getPurchases: backend codes 1 to 9 pass through, anything else
            // becomes 2.
            if (apiError.getCode() > 0 && apiError.getCode() < 10) {
                responseBundle.putSerializable("RESPONSE_CODE", apiError.getCode());
            }
            else {
                responseBundle.putSerializable("RESPONSE_CODE", RESULT_SERVICE_UNAVAILABLE);
            }
        }

        if (skuDetailsList == null && responseBundle.containsKey("RESPONSE_CODE")) {
            // report the error code of the failed request
            return responseBundle;
        }

        if (skuDetailsList != null || responseBundle.containsKey("RESPONSE_CODE")) {
            // Each SkuDetails is serialized to its own JSON string, so DETAILS_LIST holds one JSON
            // text per returned item, in the backend's order.
            ArrayList<String> detailsList = new ArrayList<>();
            for (SkuDetails details : skuDetailsList.getList()) {
                detailsList.add(GsonProvider.getGson().toJson(details));
            }
            responseBundle.putSerializable("RESPONSE_CODE", RESULT_OK);
            responseBundle.putStringArrayList("DETAILS_LIST", detailsList);
        }
        else {
            responseBundle.putSerializable("RESPONSE_CODE", RESULT_ERROR);
        }
        return responseBundle;
    }

    @Override public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Logger.debug(TAG, "getBuyIntent() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], sku = [" + sku + "], type = [" + type + "], developerPayload = [" + developerPayload + "]");
        // Rejected arguments return only a RESPONSE_CODE bundle, with no BUY_INTENT.
        int responseCode = isBillingSupported(apiVersion, packageName, type);
        if (responseCode != RESULT_OK) {
            return ResponseCodes.createResponseBundle(responseCode);
        }

        Intent intent = new Intent(getContext(), PurchaseActivity.class);
        intent.setPackage(getContext().getPackageName());
        // The extra carries the caller's package, sku, type and payload to PurchaseActivity.
        intent.putExtra("INTENT_EXTRA_DATA", new PurchaseData(packageName, sku, type, developerPayload));

        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 1000, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

        // The PendingIntent goes under BUY_INTENT in a bundle whose RESPONSE_CODE is 0.
        Bundle bundle = ResponseCodes.createSuccessBundle();
        bundle.putParcelable("BUY_INTENT", pendingIntent);
        return bundle;
    }

    /**
     * Version and package check for calls without a purchase type. Example: version 2 gives 3
     * before the package is looked at.
     */
    private int checkBillingArgs(int apiVersion, String packageName) {
        if (apiVersion != BILLING_API_VERSION) {
            return RESULT_BILLING_UNAVAILABLE;
        }
        if (TextUtil.isNullOrEmpty(packageName)) {
            return RESULT_DEVELOPER_ERROR;
        }
        return RESULT_OK;
    }

}
