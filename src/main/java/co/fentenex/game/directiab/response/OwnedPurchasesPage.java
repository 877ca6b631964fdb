/*
 * Collects the owned purchases of one page as parallel lists, where each SKU in skuList sits at
 * the same index as its purchase payload in purchaseList. An optional signature list and a
 * continuation token are carried alongside.
 */
package co.fentenex.game.directiab.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OwnedPurchasesPage {
    @SerializedName("continuationToken")
    private String continuationToken;
    @SerializedName("purchaseList")
    private List<String> purchaseList = new ArrayList();
    @SerializedName("signatureList")
    private List<String> signatureList;
    @SerializedName("skuList")
    private List<String> skuList = new ArrayList();

    /**
     * Appends to both lists in one step, which keeps index i of skuList paired with index i of
     * purchaseList.
     */
    public void addPurchase(String sku, String inAppPurchasePayload) {
        this.skuList.add(sku);
        this.purchaseList.add(inAppPurchasePayload);
    }

    public String getContinuationToken() {
        return this.continuationToken;
    }

    public List<String> getPurchaseList() {
        return this.purchaseList;
    }

    public List<String> getSignatureList() {
        return this.signatureList;
    }

    public List<String> getSkuList() {
        return this.skuList;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }

    /**
     * Replacing this list on its own can break the index pairing with skuList.
     */
    public void setPurchaseList(List<String> purchaseList) {
        this.purchaseList = purchaseList;
    }

    public void setSignatureList(List<String> signatureList) {
        this.signatureList = signatureList;
    }

    public void setSkuList(List<String> skuList) {
        this.skuList = skuList;
    }
}
