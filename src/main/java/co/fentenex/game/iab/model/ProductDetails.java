/*
 * Holds the display data of one product as Gson reads it, and can copy itself under another
 * product id.
 */
package co.fentenex.game.iab.model;

import co.calnovik.game.core.StudioMarker;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductDetails implements StudioMarker, Serializable {
    @SerializedName("description")
    private String description;
    @SerializedName("price")
    private String price;
    /**
     * Stays 0 when the JSON lacks price_amount_micros, and ProductDetailsParser treats 0 as
     * missing and may fill it from the price text.
     */
    @SerializedName("price_amount_micros")
    private long priceAmountMicros;
    @SerializedName("price_currency_code")
    private String priceCurrencyCode;
    @SerializedName("productId")
    private String productId;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;

    /**
     * Copies every field of that except productId, which becomes mappedSku. The strings are shared
     * references, and passing a null that throws NullPointerException.
     */
    public ProductDetails(ProductDetails that, String mappedSku) {
        setProductId(mappedSku);
        setTitle(that.getTitle());
        setDescription(that.getDescription());
        setPrice(that.getPrice());
        setType(that.getType());
        setPriceAmountMicros(that.getPriceAmountMicros());
        setPriceCurrencyCode(that.getPriceCurrencyCode());
    }

    public String getPriceCurrencyCode() {
        return this.priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getPriceAmountMicros() {
        return this.priceAmountMicros;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Needed because declaring the copy constructor removes Java's implicit no-argument
     * constructor, which leaves a plain way to build an empty instance.
     */
    public ProductDetails() {
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }
}
