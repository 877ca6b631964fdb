package co.fentenex.game.iab.request;

import com.google.gson.annotations.SerializedName;

/**
 * A new purchase sent to the backend to be validated: the check's item (the store's JSON, its
 * signature and the game's SKU) and the price in whole units.
 */
public class ValidatePurchaseRequest extends PurchaseItemRequest {
    @SerializedName("price")
    private final long price;

    public ValidatePurchaseRequest(String purchase, String signature, String sku, long price) {
        super(purchase, signature, sku);
        this.price = price;
    }
}
