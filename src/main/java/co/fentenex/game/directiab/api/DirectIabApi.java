/*
 * Wraps the direct billing backend's HTTP endpoints. SKU lookups, owned-purchase pages and
 * consumption run through the event manager's execute, returning parsed objects or throwing
 * ApiException. Buying and fetching a single purchase are queued instead and report to a
 * ResponseListener. Every request is built by getRequest or postRequest, which can append the key
 * kept by AccessKeys. Query values are URL-encoded as UTF-8 before being placed in the fixed
 * endpoint URLs.
 */
package co.fentenex.game.directiab.api;

import co.fentenex.game.directiab.response.OwnedPurchasesPage;
import co.fentenex.game.directiab.response.PurchaseResponse;
import co.fentenex.game.directiab.response.PurchaseVerifyResponse;
import co.fentenex.game.directiab.response.SkuDetailsList;
import co.fentenex.game.directiab.request.ConsumeRequest;
import co.fentenex.game.directiab.request.SkuQueryRequest;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.callback.ResponseHandler;
import co.calnovik.game.core.callback.ResponseListener;
import co.calnovik.game.core.callback.SimpleCallback;
import co.calnovik.game.core.exception.ApiException;
import co.calnovik.game.core.http.HttpRequest;
import co.calnovik.game.core.model2.ApiResponse;
import co.calnovik.game.core.util.GsonProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class DirectIabApi {

    public static SkuDetailsList getSkuDetails(String type, List<String> skuList) throws ApiException {
        // Type and SKU list travel as a SkuQueryRequest JSON body. The reply is parsed as
        // SkuDetailsList.
        HttpRequest request = DirectIabApi.postRequest("https://sdk.examplesoft.example/api/direct-iab/sku-details", new SkuQueryRequest(type, skuList), false);
        return DirectIabApi.executeRequest(request, SkuDetailsList.class);
    }

    public static OwnedPurchasesPage getPurchases(String type, String continuationToken) throws ApiException {
        // A null continuationToken leaves that parameter out of the URL. A non-null one is
        // appended after the type.
        HttpRequest request = DirectIabApi.getRequest(purchasesUrl(type, continuationToken), false);
        return DirectIabApi.executeRequest(request, OwnedPurchasesPage.class);
    }

    public static ApiResponse consumePurchase(String purchaseToken) throws ApiException {
        // The body is null, which Gson turns into the JSON text null in postRequest.
        HttpRequest request = DirectIabApi.postRequest(consumeUrl(purchaseToken), null, false);
        return DirectIabApi.executeRequest(request, ApiResponse.class);
    }

    public static void buyProduct(String packageName, String sku, String developerPayload, ResponseListener<PurchaseResponse> listener) {
        // Queued rather than returned: the listener receives the PurchaseResponse that
        // SimpleCallback parses, or the error.
        DirectIabApi.executeAsync(
                DirectIabApi.postRequest(
                        "https://sdk.examplesoft.example/api/direct-iab/buy", new ConsumeRequest(packageName, sku, developerPayload),
                        false
                ),
                new SimpleCallback(listener, PurchaseResponse.class)
        );
    }

    public static void getPurchase(String purchaseToken, ResponseListener<PurchaseVerifyResponse> listener) {
        DirectIabApi.executeAsync(
                DirectIabApi.getRequest(
                        purchaseUrl(purchaseToken),
                        false
                ),
                new SimpleCallback(listener, PurchaseVerifyResponse.class)
        );
    }

    // helper methods

    private static <T> T executeRequest(HttpRequest request, Class<? extends T> clazz) throws ApiException {
        // Returns the reply parsed into clazz or throws ApiException. By contrast, executeAsync
        // hands its result to a callback.
        return FenteNex.getInstance().getEventManager().execute(request, clazz);
    }

    private static void executeAsync(HttpRequest request, ResponseHandler handler) {
        FenteNex.getInstance().getEventManager().enqueue(request, handler);
    }

    private static HttpRequest getRequest(String url, boolean requiresAccessToken) {
        if (requiresAccessToken) {
            String accessToken = AccessKeys.getAccessKey();
            // The joiner is & when the URL already has a query, else ?. For example,
            // .../purchase?token=abc becomes .../purchase?token=abc&access_token=KEY.
            url += (url.contains("?") ? "&" : "?") + "access_token=" + accessToken;
        }
        HttpRequest request = new HttpRequest();
        request.get(url);
        return request;
    }

    private static HttpRequest postRequest(String url, Object body, boolean requiresAccessToken) {
        if (requiresAccessToken) {
            String accessToken = AccessKeys.getAccessKey();
            // Same access_token rule as getRequest.
            url += (url.contains("?") ? "&" : "?") + "access_token=" + accessToken;
        }

        HttpRequest request = new HttpRequest();
        request.post(url);
        // A null body serializes to the text null, not an empty body.
        request.withBody(GsonProvider.getGson().toJson(body));
        return request;
    }

    private static String consumeUrl(String purchaseToken) {
        // Only the {1} placeholder is replaced, with the encoded token. A token a+b/c becomes
        // a%2Bb%2Fc, so + and / survive the query string.
        return "https://sdk.examplesoft.example/api/direct-iab/consume?purchaseToken={1}".replace("{1}", encodeParam(purchaseToken));
    }

    private static String purchaseUrl(String purchaseToken) {
        return "https://sdk.examplesoft.example/api/direct-iab/purchase?token={1}".replace("{1}", encodeParam(purchaseToken));
    }

    private static String purchasesUrl(String type, String continuationToken) {
        String url = "https://sdk.examplesoft.example/api/direct-iab/purchases?type={1}".replace("{1}", encodeParam(type));
        if (continuationToken != null) {
            // Example: type inapp and token p2 give .../purchases?type=inapp&continuationToken=p2.
            url += "&continuationToken=" + encodeParam(continuationToken);
        }
        return url;
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this path is not expected to
            // run. The checked exception is rethrown unchecked so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

}
