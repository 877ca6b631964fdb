/*
 * Builds the Intent extras and the Bundle that report billing outcomes, each carrying its result
 * under RESPONSE_CODE, and turns a purchase JSON string into a PurchaseData. Failure and dismissal
 * both strip INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE. A success writes those two extras from
 * a PurchaseData that parsePurchaseData has filled with its raw JSON and signature.
 */
package co.fentenex.game.iab.helper;

import android.content.Intent;
import android.os.Bundle;

import co.fentenex.game.iab.model.PurchaseData;
import co.fentenex.game.iab.model.PurchaseRequest;
import co.calnovik.game.core.util.GsonProvider;

public class BillingIntents {

    public static Intent putFailureResult(Intent intent) {

        // Removing the data and signature extras stops a reused Intent from still carrying an
        // earlier purchase next to this code.
        intent.putExtra("RESPONSE_CODE", -1003);
        intent.removeExtra("INAPP_PURCHASE_DATA");
        intent.removeExtra("INAPP_DATA_SIGNATURE");
        return intent;
    }


    public static Intent putPurchaseResult(Intent intent, PurchaseData purchase) {


        intent.putExtra("RESPONSE_CODE", 0);
        // The original JSON is set by parsePurchaseData, so a PurchaseData built any other way
        // puts null here.
        intent.putExtra("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
        intent.putExtra("INAPP_DATA_SIGNATURE", purchase.getSignature());
        return intent;
    }

    public static Bundle createErrorBundle() {

        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 6);
        return bundle;
    }

    public static PurchaseData parsePurchaseData(String packageResult, String signature, PurchaseRequest request) {

        final PurchaseData purchaseData = GsonProvider.getGson().fromJson(packageResult, PurchaseData.class);

        // Stores the raw input, which putPurchaseResult later returns unchanged as
        // INAPP_PURCHASE_DATA.
        purchaseData.setOriginalJson(packageResult);
        purchaseData.setSignature(signature);

        // Two fallbacks apply here. A missing itemType is taken from the request, and a missing
        // purchaseToken reuses the orderId, so JSON with orderId X and no token yields the token
        // X.
        if (purchaseData.getItemType() == null) {
            purchaseData.setItemType(request.getItemType());
        }
        if (purchaseData.getPurchaseToken() == null) {
            purchaseData.setPurchaseToken(purchaseData.getOrderId());
        }

        return purchaseData;
    }

    public static Intent putDismissedResult(Intent data) {
        // Unlike putFailureResult, this accepts null and creates a fresh Intent.
        if (data == null) {
            data = new Intent();
        }

        data.putExtra("RESPONSE_CODE", -1006);
        data.removeExtra("INAPP_PURCHASE_DATA");
        data.removeExtra("INAPP_DATA_SIGNATURE");
        return data;
    }
}
