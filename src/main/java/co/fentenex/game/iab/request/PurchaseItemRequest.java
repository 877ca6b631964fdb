package co.fentenex.game.iab.request;

import com.google.gson.annotations.SerializedName;

/**
 * One owned purchase sent to the backend to be checked: the store's JSON, its signature and the
 * game's SKU.
 */
public class PurchaseItemRequest {
    @SerializedName("purchase")
    private final String purchase;
    @SerializedName("signature")
    private final String signature;
    @SerializedName("sku")
    private final String sku;

    public PurchaseItemRequest(String purchase, String signature, String sku) {
        this.purchase = purchase;
        this.signature = signature;
        this.sku = sku;
    }
}
