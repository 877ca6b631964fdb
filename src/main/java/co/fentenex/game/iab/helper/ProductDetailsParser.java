/*
 * Parses a product JSON string into ProductDetails and fills in the currency and the micro amount
 * from the display price when the store gave none. The first price branch that matches decides how
 * the parsed number is scaled. skuMapper.isFixedPrice then chooses between keeping the cleaned
 * price text and rebuilding it from that number.
 */
package co.fentenex.game.iab.helper;

import co.fentenex.game.iab.model.ProductDetails;
import co.calnovik.game.core.util.GsonProvider;
import co.calnovik.game.core.util.TextUtil;

public class ProductDetailsParser {

    public static ProductDetails parseProductDetails(String skuDetailStr, SkuMapper skuMapper) {

        final ProductDetails productDetails = GsonProvider.getGson().
                fromJson(skuDetailStr, ProductDetails.class);

        final String price = productDetails.getPrice();

        long priceMicros = 0;

        // The branches are tested in order, so a price that passes the first test never reaches
        // the others, and the last branch leaves priceMicros at 0.
        if (price.contains("")) {
            priceMicros = PriceParser.parsePrice(price);
            productDetails.setPriceCurrencyCode("");
            productDetails.setPrice(!skuMapper.isFixedPrice() ? price.replace(",", "").replace("", "") : "" + priceMicros / 10 + "");

        } else if (price.contains("")) {
            // In this branch the parsed amount is multiplied by 10, so a parsed 500 becomes 5000,
            // and the fixed-price text is rebuilt from 5000 / 10 = 500.
            priceMicros = PriceParser.parsePrice(price) * 10;
            productDetails.setPriceCurrencyCode("");
            productDetails.setPrice(!skuMapper.isFixedPrice() ? price.replace(",", "").replace("", "") : "" + priceMicros / 10 + "");

        } else if (price.contains("") || price.contains("$")) {
            if (TextUtil.isNullOrEmpty(productDetails.getPriceCurrencyCode())) {
                productDetails.setPriceCurrencyCode("");
            }
        }

        // Fills the micros only when the JSON left them at 0 and a branch parsed a nonzero number,
        // so a priceMicros of 5000 gives 5,000,000,000.
        if (productDetails.getPriceAmountMicros() == 0 && priceMicros != 0) {
            productDetails.setPriceAmountMicros(priceMicros * 1000000L);
        }

        return productDetails;
    }

}
