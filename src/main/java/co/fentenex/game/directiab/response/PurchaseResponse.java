/*
 * Models a purchase result returned as an ApiResponse: the raw purchase string, its signature, a
 * token, a PurchaseState status and the nested SkuDetails of the item, all bound to JSON by Gson.
 */
package co.fentenex.game.directiab.response;

import co.fentenex.game.directiab.state.PurchaseState;
import co.calnovik.game.core.model2.ApiResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Declares Serializable, and the nested SkuDetails type implements it as well.
 */
public class PurchaseResponse extends ApiResponse implements Serializable {
    @SerializedName("purchaseStr")
    private String purchaseStr;
    @SerializedName("signature")
    private String signature;
    /**
     * Read from the JSON key skuDetailResponse, and it holds a single SkuDetails object, not a
     * list.
     */
    @SerializedName("skuDetailResponse")
    private SkuDetails skuDetailResponse;
    @SerializedName("status")
    private PurchaseState status;
    @SerializedName("token")
    private String token;

    public String getPurchaseStr() {
        return this.purchaseStr;
    }

    public String getSignature() {
        return this.signature;
    }

    public SkuDetails getSkuDetailResponse() {
        return this.skuDetailResponse;
    }

    public PurchaseState getStatus() {
        return this.status;
    }

    public String getToken() {
        return this.token;
    }

    public void setPurchaseStr(String purchaseStr) {
        this.purchaseStr = purchaseStr;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSkuDetailResponse(SkuDetails skuDetailResponse) {
        this.skuDetailResponse = skuDetailResponse;
    }

    public void setStatus(PurchaseState status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
