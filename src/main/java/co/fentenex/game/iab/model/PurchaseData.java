/*
 * Holds one purchase as Gson reads it, plus the raw JSON and the signature, which
 * BillingIntents.parsePurchaseData sets after parsing.
 */
package co.fentenex.game.iab.model;

import co.calnovik.game.core.StudioMarker;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Only itemType, originalJson, signature and purchaseToken have setters, so orderId, packageName
 * and productId are filled only by deserialization.
 */
public class PurchaseData implements StudioMarker, Serializable {
    @SerializedName("itemType")
    private String itemType;
    @SerializedName("orderId")
    private String orderId;
    /**
     * Because this field also carries a JSON key, serializing the object nests the full original
     * JSON string inside its own output.
     */
    @SerializedName("originalJson")
    private String originalJson;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("productId")
    private String productId;
    /**
     * May hold the orderId instead of a real token when parsePurchaseData found no token in the
     * JSON.
     */
    @SerializedName("purchaseToken")
    private String purchaseToken;
    @SerializedName("signature")
    private String signature;

    public String getItemType() {
        return this.itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return this.originalJson;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getPurchaseToken() {
        return this.purchaseToken;
    }

    /**
     * Prints only itemType and the raw JSON, not the signature.
     */
    public String toString() {
        return "PurchaseInfo(type:" + this.itemType + "):" + this.originalJson;
    }
}
