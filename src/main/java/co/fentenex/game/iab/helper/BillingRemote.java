/*
 * Sends billing calls to the server through the event manager of the shared FenteNex instance.
 * Each public method builds its URL with IabUrls, wraps it in an HttpRequest and hands it to
 * execute. execute returns the response parsed as the given class or throws ApiException. The
 * check-purchases and validate calls POST a body serialized by Gson, while queryPurchase sends a
 * GET.
 */
package co.fentenex.game.iab.helper;

import co.fentenex.game.iab.request.PurchaseItemRequest;
import co.fentenex.game.iab.request.ValidatePurchaseRequest;
import co.fentenex.game.iab.model2.PurchaseList;
import co.fentenex.game.iab.model2.PurchaseData;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.exception.ApiException;
import co.calnovik.game.core.http.HttpRequest;
import co.calnovik.game.core.util.GsonProvider;
import co.calnovik.game.core.util.IabUrls;

import java.util.List;

public class BillingRemote {

    /**
     * Gson serializes the whole item list as a single JSON array body, and the URL is built from
     * the session id.
     */
    public static PurchaseList purchaseItems(String sessionId, List<PurchaseItemRequest> items) throws ApiException {

        String url = IabUrls.buildCheckPurchasesUrl(sessionId);

        final HttpRequest request = buildRequestWithBody(url, items);

        return execute(request, PurchaseList.class);
    }

    public static PurchaseData validatePurchase(String iabId, String orderId, String packageName,
                                                  String sku, long purchaseTime) throws ApiException {

        String url = IabUrls.buildValidateUrl(iabId);

        final ValidatePurchaseRequest validatePurchaseRequest = new ValidatePurchaseRequest(orderId, packageName, sku, purchaseTime);

        final HttpRequest request = buildRequestWithBody(url, validatePurchaseRequest);

        return execute(request, PurchaseData.class);
    }

    private static HttpRequest buildRequest(String url) {

        final HttpRequest request = new HttpRequest();
        request.get(url);

        return request;
    }

    private static HttpRequest buildRequestWithBody(String url, Object body) {

        final HttpRequest request = new HttpRequest();

        request.post(url);

        request.withBody(GsonProvider.getGson().toJson(body));

        return request;
    }


    /**
     * The wildcard bound lets the caller pass a class for a subtype while still receiving the
     * result typed as T.
     */
    private static <T> T execute(HttpRequest request, Class<? extends T> responseType) throws ApiException {

        return FenteNex.getInstance().getEventManager()
                .execute(request, responseType);
    }

    /**
     * Uses the consume URL built from the token but sends a GET with no body, unlike the two POST
     * calls above.
     */
    public static PurchaseData queryPurchase(String purchaseToken) throws ApiException {

        String url = IabUrls.buildConsumeUrl(purchaseToken);

        final HttpRequest request = buildRequest(url);

        return execute(request, PurchaseData.class);
    }
}
