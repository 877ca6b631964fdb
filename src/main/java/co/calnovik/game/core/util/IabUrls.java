package co.calnovik.game.core.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The billing endpoints of the backend: check owned purchases, validate a new one, and look up
 * (consume) one by its token.
 */
public final class IabUrls {
    private static final String BASE = "https://sdk.gamesdk.example/api/iab/";

    private IabUrls() {
    }

    public static String buildCheckPurchasesUrl(String store) {
        return BASE + "check/new?store=" + encode(store);
    }

    public static String buildValidateUrl(String store) {
        return BASE + "validate/new?store=" + encode(store);
    }

    public static String buildConsumeUrl(String purchaseToken) {
        return BASE + "consume/new?token=" + encode(purchaseToken);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
