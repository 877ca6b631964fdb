/*
 * Holds an item type and a list of SKUs for a SKU-details query, which Gson serializes under the
 * keys type and skus.
 */
package co.fentenex.game.directiab.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SkuQueryRequest {
    @SerializedName("skus")
    private List<String> skus;
    @SerializedName("type")
    private String type;

    /**
     * Stores the caller's list itself, so later changes to that list show up in the request.
     */
    public SkuQueryRequest(String type, List<String> skus) {
        this.type = type;
        this.skus = skus;
    }

    public List<String> getSkus() {
        return this.skus;
    }

    public String getType() {
        return this.type;
    }

    public void setSkus(List<String> skus) {
        this.skus = skus;
    }

    public void setType(String type) {
        this.type = type;
    }
}
