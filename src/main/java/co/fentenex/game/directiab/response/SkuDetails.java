/*
 * Describes one store product as Gson reads it from JSON: its texts, a display price string, two
 * numeric price amounts, a currency code, the product id and the type.
 */
package co.fentenex.game.directiab.response;

import co.calnovik.game.core.StudioMarker;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Has no declared constructor, so Gson builds it through the implicit no-argument one. Fields
 * absent from the JSON keep their defaults, 0 for the two long amounts and null for the strings.
 */
public class SkuDetails implements StudioMarker, Serializable {
    @SerializedName("description")
    private String description;
    @SerializedName("price")
    private String price;
    /**
     * price_amount and price_amount_micros are stored separately and nothing here derives one from
     * the other, so a caller cannot assume the micros equal price_amount times 1,000,000.
     */
    @SerializedName("price_amount")
    private long price_amount;
    @SerializedName("price_amount_micros")
    private long price_amount_micros;
    /**
     * The Java field is price_currency but the JSON key is price_currency_code, so changing the
     * annotation, not the field name, changes the wire format.
     */
    @SerializedName("price_currency_code")
    private String price_currency;
    @SerializedName("productId")
    private String productId;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;

    public String getDescription() {
        return this.description;
    }

    public String getPrice() {
        return this.price;
    }

    public long getPrice_amount() {
        return this.price_amount;
    }

    public long getPrice_amount_micros() {
        return this.price_amount_micros;
    }

    public String getPrice_currency() {
        return this.price_currency;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_amount(long price_amount) {
        this.price_amount = price_amount;
    }

    public void setPrice_amount_micros(long price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public void setPrice_currency(String price_currency) {
        this.price_currency = price_currency;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
