/*
 * Extends SessionEvent with the cart totals passed to the constructor, plus the purchase details
 * set afterwards. Gson writes all of them under a single JSON object.
 */
package ir.dorravo.sdk.model.event;

import com.google.gson.annotations.SerializedName;

import ir.dorravo.sdk.MetrixCurrency;
import ir.dorravo.sdk.model.device.SessionModel;

import java.util.List;

/**
 * A purchase: the cart as built by the factory, then slug, amount, currency and order id.
 */
public class RevenueEvent extends SessionEvent {

    @SerializedName("cart_items")
    private List<String> cartItems;
    @SerializedName("revenue")
    private Long revenue;
    @SerializedName("discount")
    private Long discount;
    @SerializedName("slug")
    private String slug;
    @SerializedName("amount")
    private Double amount;
    @SerializedName("currency")
    private MetrixCurrency currency;
    @SerializedName("order_id")
    private String orderId;

    /**
     * Only the cart fields are set here. slug, amount, currency and order_id stay null, and are
     * left out of the JSON until setPurchase runs.
     */
    public RevenueEvent(String timestamp, SessionModel session, SdkInfo sdk, String id,
                        List<String> cartItems, Long revenue, Long discount) {
        super(timestamp, session, sdk, id);
        this.cartItems = cartItems;
        this.revenue = revenue;
        this.discount = discount;
    }

    /**
     * A null currency is left out of the JSON.
     */
    public void setPurchase(String slug, double amount, MetrixCurrency currency, String orderId) {
        this.slug = slug;
        // The primitive double is boxed here, so once setPurchase has run, "amount" is always
        // written, even when it is 0.
        this.amount = amount;
        this.currency = currency;
        this.orderId = orderId;
    }
}
