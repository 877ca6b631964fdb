/*
 * Stand-in for Yandex Metrica's revenue (not served as a jar): the members the SDK calls.
 */
package com.yandex.metrica;

import java.util.Currency;

public final class Revenue {
    final double price;
    final Currency currency;
    final String productId;

    private Revenue(double price, Currency currency, String productId) {
        this.price = price;
        this.currency = currency;
        this.productId = productId;
    }

    public static Builder newBuilder(double price, Currency currency) {
        return new Builder(price, currency);
    }

    @Override
    public String toString() {
        return price + " " + currency.getCurrencyCode() + " " + productId;
    }

    /**
     * Only a product id can be added in this stub; the library's builder also takes quantity,
     * payload and receipt.
     */
    public static final class Builder {
        private final double price;
        private final Currency currency;
        private String productId;

        private Builder(double price, Currency currency) {
            this.price = price;
            this.currency = currency;
        }

        public Builder withProductID(String productId) {
            this.productId = productId;
            return this;
        }

        public Revenue build() {
            return new Revenue(price, currency, productId);
        }
    }
}
