/*
 * Carries the answer to a purchase verification as an ApiResponse: the purchase string, its
 * signature and a PurchaseState status.
 */
package co.fentenex.game.directiab.response;

import co.fentenex.game.directiab.state.PurchaseState;
import co.calnovik.game.core.model2.ApiResponse;

import com.google.gson.annotations.SerializedName;

public class PurchaseVerifyResponse extends ApiResponse {
    /**
     * Unlike PurchaseResponse, the purchase string here is read from the JSON key purchase rather
     * than purchaseStr, and there is no token or SKU details.
     */
    @SerializedName("purchase")
    private String purchase;
    @SerializedName("signature")
    private String signature;
    @SerializedName("status")
    private PurchaseState status;

    public String getPurchase() {
        return this.purchase;
    }

    public String getSignature() {
        return this.signature;
    }

    public PurchaseState getStatus() {
        return this.status;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(PurchaseState status) {
        this.status = status;
    }
}
