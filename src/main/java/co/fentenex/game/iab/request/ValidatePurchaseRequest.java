package co.fentenex.game.iab.request;

import com.google.gson.annotations.SerializedName;

/**
 * A new purchase sent to the backend to be validated: the store's JSON, its signature, the game's
 * SKU and the price in whole units.
 */
public class ValidatePurchaseRequest {
    @SerializedName("purchase")
    private final String purchase;
    @SerializedName("signature")
    private final String signature;
    @SerializedName("sku")
    private final String sku;
    @SerializedName("price")
    private final long price;

    public ValidatePurchaseRequest(String purchase, String signature, String sku, long price) {
        this.purchase = purchase;
        this.signature = signature;
        this.sku = sku;
        this.price = price;
    }
}
