/*
 * In-app purchase event. The constructor always sets the type to "IAB", which the providers check
 * before casting an event to this class. Store and product id come from the constructor; price,
 * currency and token are set afterwards. toMap and toBundle emit matching keys. Each leaves out
 * price while it is still -1, and currency or token when they are null or empty. A price of 0, for
 * example, is still included, while an unset price is not.
 */
package co.calnovik.game.core.analytics.event;

import android.os.Bundle;

import co.calnovik.game.core.StudioMarker;
import co.calnovik.game.core.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

public class PurchaseEvent extends Event implements StudioMarker {

    private String store;
    private String productId;
    // -1 means no price was set
    private long price = -1L;
    private String currency;
    private String token;

    public PurchaseEvent(String name, String store, String productId) {
        super(name, "IAB");
        setStore(store);
        setProductId(productId);
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getProductId() {
        return productId;
    }

    public String getStore() {
        return store;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("store", getStore());
        map.put("productId", getProductId());
        if (getPrice() != -1L) {
            // The price is boxed as a Long, so map readers see a Number; Metrix therefore sends it
            // as a numeric parameter.
            map.put("price", getPrice());
        }
        if (!TextUtil.isNullOrEmpty(getCurrency())) {
            map.put("currency", getCurrency());
        }
        if (!TextUtil.isNullOrEmpty(getToken())) {
            map.put("token", getToken());
        }
        return map;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("store", getStore());
        bundle.putString("productId", getProductId());
        if (getPrice() != -1L) {
            // Stored with putLong, so the Bundle keeps the price as a number rather than text.
            bundle.putLong("price", getPrice());
        }
        if (!TextUtil.isNullOrEmpty(getCurrency())) {
            bundle.putString("currency", getCurrency());
        }
        if (!TextUtil.isNullOrEmpty(getToken())) {
            bundle.putString("token", getToken());
        }
        return bundle;
    }

}
