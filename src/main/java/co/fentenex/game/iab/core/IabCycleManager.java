/*
 * Prepares store responses for the app and reports each purchase outcome to analytics. SKUs are
 * converted between store ids and app ids through the SkuMapper held in analytics. ProductDetails
 * are cached by product id, and only cacheSkuDetails writes to that cache. findSkuDetails reads it
 * to price purchases in whole currency units. verifyPurchase validates one purchase through
 * BillingRemote and turns the reply into a Status, and parsePurchases filters a store purchase
 * list through BillingRemote.purchaseItems. Each path ends in a PurchaseEvent sent through
 * analyticsManager.
 */
package co.fentenex.game.iab.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import co.fentenex.game.iab.core.IabManager.Status;
import co.fentenex.game.iab.model.ProductDetails;
import co.fentenex.game.iab.model.PurchaseRequest;
import co.fentenex.game.iab.model2.PurchaseData;
import co.fentenex.game.iab.request.PurchaseItemRequest;
import co.fentenex.game.iab.helper.BillingIntents;
import co.fentenex.game.iab.helper.BillingRemote;
import co.fentenex.game.iab.helper.BundleUtils;
import co.fentenex.game.iab.helper.ProductDetailsParser;
import co.fentenex.game.iab.helper.SkuMapper;
import co.calnovik.game.core.analytics.event.PurchaseEvent;
import co.calnovik.game.core.manager.AnalyticsManager;
import co.calnovik.game.core.util.GsonProvider;
import co.calnovik.game.core.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sits between store responses and BillingRemote. It maps SKUs through analytics, verifies
 * purchases and sends purchase events through analyticsManager.
 */
public class IabCycleManager {
    private static final String TAG = "IabCycleManager";
    /**
     * Despite its name this is the SKU mapper; mapSku, unmapSku and mapSkus are the only calls
     * made on it.
     */
    private SkuMapper analytics;
    /**
     * Keyed by the product id of each parsed ProductDetails. Entries are added in cacheSkuDetails
     * and never removed.
     */
    private Map<String, ProductDetails> skuCache;
    private AnalyticsManager analyticsManager;

    public IabCycleManager(AnalyticsManager analyticsManager, SkuMapper analytics) {
        this.analytics = analytics;
        this.skuCache = new HashMap<>();
        this.analyticsManager = analyticsManager;
    }

    /**
     * On a cache miss, requests details for just this product with API version 3 and then reads
     * the cache again. If that request throws or never fills the cache, the result is null and
     * callers treat the price as unknown.
     */
    private ProductDetails findSkuDetails(String packageName, String productId, String purchaseType) {
        ProductDetails productDetails = this.skuCache.get(productId);
        if (productDetails != null) {
            return productDetails;
        }
        Bundle bundle = new Bundle();
        // Bundle.putStringArrayList requires an ArrayList, so the singleton list is copied into
        // one.
        bundle.putStringArrayList("ITEM_ID_LIST", new ArrayList(Collections.singletonList(productId)));
        try {
            // Fills the cache through cacheSkuDetails as a side effect
            IabManager.getInstance().getSkuDetails(3, packageName, purchaseType, bundle);
        } catch (RemoteException e) {
        }
        return skuCache.get(productId);
    }

    /**
     * Purchases the server marks as existing are not reported again. Only an OK status builds an
     * event; for any other status the event handed to trackEvent stays null.
     */
    private void reportPurchase(PurchaseData response, co.fentenex.game.iab.model.PurchaseData purchase, String packageName) {
        if (response.isExisting()) {
            return;
        }
        ProductDetails productDetails = findSkuDetails(purchase.getPackageName(), purchase.getProductId(), purchase.getItemType());
        PurchaseEvent event = null;
        if (response.getStatus() == PurchaseData.Status.OK) {
            event = new PurchaseEvent("abr_successful_purchase", packageName, purchase.getProductId());
            event.setToken(purchase.getPurchaseToken());
            if (productDetails != null) {
                // Micro-units are divided by one million with integer division, so 2,500,000
                // micros becomes a price of 2 and anything under one unit becomes 0.
                event.setPrice(productDetails.getPriceAmountMicros() / 1000000);
                event.setCurrency(productDetails.getPriceCurrencyCode());
            }
        }
        this.analyticsManager.trackEvent(event);
    }

    private void reportCanceled(String appId, String developerPayload) {
        PurchaseEvent event = new PurchaseEvent("abr_canceled_purchase", appId, developerPayload);
        this.analyticsManager.trackEvent(event);
    }

    private void reportFailed(String appId, String developerPayload) {
        PurchaseEvent event = new PurchaseEvent("abr_failed_purchase", appId, developerPayload);
        this.analyticsManager.trackEvent(event);
    }

    /**
     * Data and signature lists are paired by index only when both are present and equal in size;
     * otherwise an empty list goes to the server. The server's reply splits the purchases: non-OK
     * entries are dropped, shouldConsume entries go to toConsume, and the rest are written back
     * into the same bundle and reported.
     */
    private PurchaseBundleResult processPurchases(Bundle result, String packageName) {
        PurchaseBundleResult purchaseResult = new PurchaseBundleResult();
        purchaseResult.setResult(result);

        List<String> purchases = result.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> purchaseIds = result.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

        List<PurchaseItemRequest> purchaseData = new ArrayList<>();

        if (purchases != null && purchaseIds != null && purchases.size() == purchaseIds.size()) {
            for (int i = 0; i < purchases.size(); i++) {
                co.fentenex.game.iab.model.PurchaseData purchase = GsonProvider.getGson().fromJson(purchases.get(i), co.fentenex.game.iab.model.PurchaseData.class);
                // The purchase JSON is parsed here only to read its product id, which is unmapped
                // to the app-side id sent to the server.
                String productId = this.analytics.unmapSku(purchase.getProductId());
                purchaseData.add(new PurchaseItemRequest(purchases.get(i), purchaseIds.get(i), productId));
            }
        }

        List<String> purchaseResponse = new ArrayList<>();
        List<String> purchaseToken = new ArrayList<>();

        ArrayList<PurchaseData> purchaseList;
        try {
            purchaseList = BillingRemote.purchaseItems(packageName, purchaseData);
        } catch (Exception e) {
            // On a server error the store's lists stay in the bundle untouched, and only
            // RESPONSE_CODE becomes 6.
            result.putInt("RESPONSE_CODE", 6);
            return purchaseResult;
        }
        if (purchaseList != null) {
            for (PurchaseData response : purchaseList) {
                co.fentenex.game.iab.model.PurchaseData purchase = response.parseOrder();
                if (response.getStatus() != PurchaseData.Status.OK) {
                    Logger.info(TAG, "purchase status is not ok: " + response.getStatus() + "  " + response.getPurchase());
                } else if (response.isShouldConsume()) {
                    purchaseResult.getToConsume().add(response);
                } else {
                    purchaseResponse.add(response.getPurchase());
                    purchaseToken.add(response.getSignature());
                    reportPurchase(response, purchase, packageName);
                }
            }
        }
        // Overwrites the store's lists in place. For example, three store purchases where one is
        // not OK and one must be consumed leave a single entry in each list.
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", (ArrayList) purchaseResponse);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", (ArrayList) purchaseToken);
        return purchaseResult;
    }

    /**
     * Mutates the given bundle, replacing ITEM_ID_LIST with its mapped SKUs, and returns the same
     * instance.
     */
    public Bundle mapItemIds(Bundle bundle) {
        ArrayList<String> skuList = bundle.getStringArrayList("ITEM_ID_LIST");
        bundle.putStringArrayList("ITEM_ID_LIST", analytics.mapSkus(skuList));
        return bundle;
    }

    /**
     * Any exception from the remote query yields null.
     */
    public PurchaseData parsePurchaseData(String purchaseData) {
        PurchaseData result;
        try {
            result = BillingRemote.queryPurchase(purchaseData);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    public PurchaseBundleResult parsePurchases(Bundle response, String packageName) {
        PurchaseBundleResult result = new PurchaseBundleResult();
        result.setResult(response);
        // A null or non-OK response is returned unmodified, wrapped with an empty toConsume list.
        if (response == null || !BundleUtils.isResponseOk(response)) {
            return result;
        }
        return processPurchases(response, packageName);
    }

    /**
     * Always reports Failed, whatever the code. RESULT_CANCELED logs a cancel event and every
     * other code logs a failure event. sku must be non-null, because its SKU is dereferenced.
     */
    public ValidationResult handlePurchaseFailure(int resultCode, String packageName, PurchaseRequest sku) {
        if (resultCode == Activity.RESULT_CANCELED) {
            reportCanceled(packageName, computeDeveloperPayload(sku.getSku()));
        } else {
            reportFailed(packageName, computeDeveloperPayload(sku.getSku()));
        }
        ValidationResult result = new ValidationResult();
        result.setResult(Status.Failed);
        return result;
    }

    public ValidationResult verifyPurchase(co.fentenex.game.iab.model.PurchaseData purchase, String packageName, PurchaseRequest sku) {
        Logger.info(TAG, "Verifying the purchase.");
        ValidationResult result = new ValidationResult();
        // Stays 0 when the product's details cannot be found, and is sent to the server as such.
        long price = 0;
        ProductDetails productDetails = findSkuDetails(purchase.getPackageName(), purchase.getProductId(), purchase.getItemType());
        if (productDetails != null) {
            price = productDetails.getPriceAmountMicros() / 1000000;
        }
        String productId = this.analytics.unmapSku(purchase.getProductId());
        PurchaseData purchaseData = null;
        try {
            // Any exception is only printed, leaving purchaseData null so that
            // handleValidationResponse returns Failed.
            purchaseData = BillingRemote.validatePurchase(packageName, purchase.getOriginalJson(), purchase.getSignature(), productId, price);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Status resultStatus = handleValidationResponse(purchaseData, result, packageName, purchase, sku);
        result.setResult(resultStatus);
        return result;
    }

    /**
     * The purchase is reported before its status is checked, so a FAKE reply is reported too;
     * reportPurchase builds no event for it. OK combined with shouldConsume maps to RePurchase,
     * which makes the activity start a new purchase.
     */
    private Status handleValidationResponse(PurchaseData response, ValidationResult result, String packageName, co.fentenex.game.iab.model.PurchaseData purchase, PurchaseRequest requestData) {
        if (response == null) {
            Logger.warn(TAG, "handleValidationResponse: response null");
            return Status.Failed;
        }
        result.setPurchaseResult(BillingIntents.parsePurchaseData(response.getPurchase(), response.getSignature(), requestData));
        result.setResponse(response);
        reportPurchase(response, purchase, packageName);
        if (response.getStatus() == PurchaseData.Status.OK) {
            if (response.isShouldConsume()) {
                Logger.info(TAG, "Purchase has already been consumed.");
                return Status.RePurchase;
            }
            return Status.Done;
        } else if (response.getStatus() == PurchaseData.Status.FAKE) {
            Logger.warn(TAG, "handleValidationResponse: Fake purchase!");
            return Status.Fake;
        } else {
            Logger.warn(TAG, "handleValidationResponse: Unknown purchase");
            return Status.Failed;
        }
    }

    /**
     * The developer payload is simply the mapped SKU, and the same value is logged in the init
     * event.
     */
    public String initPurchase(String sku, String packageName) {
        String developerPayload = computeDeveloperPayload(sku);
        PurchaseEvent event = new PurchaseEvent("abr_init_purchase", packageName, developerPayload);
        this.analyticsManager.trackEvent(event);
        return developerPayload;
    }

    /**
     * Only an OK response with a DETAILS_LIST is cached and rewritten; anything else is returned
     * as it came. The rewritten entries carry unmapped product ids, while the cache keeps the ids
     * produced by the parser.
     */
    public synchronized Bundle cacheSkuDetails(Bundle skuDetails) {
        ArrayList<String> results = new ArrayList<>();
        List<String> details = skuDetails.getStringArrayList("DETAILS_LIST");
        if (BundleUtils.isResponseOk(skuDetails) && details != null) {
            for (String item : details) {
                ProductDetails productDetails = ProductDetailsParser.parseProductDetails(item, this.analytics);
                this.skuCache.put(productDetails.getProductId(), productDetails);
                results.add(GsonProvider.getGson().toJson(new ProductDetails(productDetails, this.analytics.unmapSku(productDetails.getProductId()))));
            }
            skuDetails.putStringArrayList("DETAILS_LIST", results);
            Logger.info(TAG, "ABR getSkuDetails() response: " + skuDetails);
        }
        return skuDetails;
    }

    public String computeDeveloperPayload(String sku) {
        return analytics.mapSku(sku);
    }

    /**
     * Setters are package-private, so only code in this package fills it. purchaseResult and
     * response stay null when validation got no server reply.
     */
    public static class ValidationResult {
        private PurchaseData response;
        private co.fentenex.game.iab.model.PurchaseData purchaseResult;
        private Status result;

        ValidationResult() {
        }

        public co.fentenex.game.iab.model.PurchaseData getPurchaseResult() {
            return purchaseResult;
        }

        public PurchaseData getResponse() {
            return response;
        }

        public Status getResult() {
            return result;
        }

        void setPurchaseResult(co.fentenex.game.iab.model.PurchaseData purchaseResult) {
            this.purchaseResult = purchaseResult;
        }

        void setResponse(PurchaseData response) {
            this.response = response;
        }

        void setResult(Status result) {
            this.result = result;
        }
    }

    /**
     * result is the same bundle passed to parsePurchases, possibly changed in place. toConsume is
     * created empty in the constructor, so it is never null.
     */
    public static class PurchaseBundleResult {
        private Bundle result;
        private List<PurchaseData> toConsume;

        PurchaseBundleResult() {
            toConsume = new ArrayList<>();
        }

        public Bundle getResult() {
            return result;
        }

        public List<PurchaseData> getToConsume() {
            return toConsume;
        }

        void setResult(Bundle result) {
            this.result = result;
        }
    }
}
