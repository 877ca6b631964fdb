/*
 * Wraps a list of SkuDetails, read from the JSON key list, as an ApiResponse.
 */
package co.fentenex.game.directiab.response;

import co.calnovik.game.core.model2.ApiResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SkuDetailsList extends ApiResponse {
    /**
     * Null, not an empty list, when the response has no list key.
     */
    @SerializedName("list")
    private List<SkuDetails> list;

    public List<SkuDetails> getList() {
        return this.list;
    }

    public void setList(List<SkuDetails> list) {
        this.list = list;
    }
}
