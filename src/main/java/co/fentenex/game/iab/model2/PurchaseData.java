/*
 * Holds a server's reply about one purchase, filled from JSON by Gson. It keeps the raw purchase
 * JSON and signature, the consume and existing flags, and a status. parseOrder parses the raw
 * purchase again on every call, turning it into the store-side PurchaseData model.
 */
package co.fentenex.game.iab.model2;

import co.calnovik.game.core.util.GsonProvider;

import com.google.gson.annotations.SerializedName;

public class PurchaseData {

    @SerializedName("purchase")
    private String purchase;
    @SerializedName("signature")
    private String signature;
    @SerializedName("shouldConsume")
    private boolean shouldConsume;
    @SerializedName("existing")
    private boolean existing;
    @SerializedName("status")
    private Status status;
    @SerializedName("storeToken")
    private String storeToken;

    public co.fentenex.game.iab.model.PurchaseData parseOrder() {
        return GsonProvider.getGson().fromJson(getPurchase(), co.fentenex.game.iab.model.PurchaseData.class);
    }

    public String getPurchase() {
        return purchase;
    }

    public String getSignature() {
        return signature;
    }

    public Status getStatus() {
        return status;
    }

    public String getStoreToken() {
        return storeToken;
    }

    public boolean isExisting() {
        return existing;
    }

    public boolean isShouldConsume() {
        return shouldConsume;
    }

    public enum Status {
        OK,
        FAKE,
        UNKNOWN
    }
}
