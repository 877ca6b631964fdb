/*
 * Carries the three values of a consume call, the item type, SKU and developer payload, as a body
 * that Gson maps to JSON keys matching the field names.
 */
package co.fentenex.game.directiab.request;

import com.google.gson.annotations.SerializedName;

public class ConsumeRequest {
    @SerializedName("developerPayload")
    private String developerPayload;
    @SerializedName("sku")
    private String sku;
    @SerializedName("type")
    private String type;

    /**
     * The arguments come in the order type, SKU, payload, which is not the order the fields are
     * declared in, so callers passing plain strings must keep to this order.
     */
    public ConsumeRequest(String type, String sku, String developerPayload) {
        this.type = type;
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return this.developerPayload;
    }

    public String getSku() {
        return this.sku;
    }

    public String getType() {
        return this.type;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setType(String type) {
        this.type = type;
    }
}
