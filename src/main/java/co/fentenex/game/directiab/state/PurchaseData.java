package co.fentenex.game.directiab.state;

import co.fentenex.game.iab.model.PurchaseRequest;

/**
 * The item to buy, carried by the buy intent to PurchaseActivity: the store-side PurchaseRequest.
 */
public class PurchaseData extends PurchaseRequest {

    public PurchaseData(String packageName, String sku, String type, String developerPayload) {
        super(sku, packageName, type, developerPayload);
    }
}
