/*
 * Builds an ad log record and queues it as a JSON POST through the event manager of the FenteNex
 * singleton. AdLoader calls it for Loaded, Error, TimeOut and NotAvailable outcomes. The call only
 * queues the request, and the response or failure is written to the debug log.
 */
package co.fentenex.game.ad.core;

import co.fentenex.game.ad.request.AdLogRequest;
import co.fentenex.game.ad.request.AdRequestType;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.callback.ResponseHandler;
import co.calnovik.game.core.http.HttpRequest;
import co.calnovik.game.core.http.HttpResponse;
import co.calnovik.game.core.util.GsonProvider;
import co.calnovik.game.core.util.Logger;

import java.io.IOException;

public class AdLogHelper {

    private static final String TAG = "AdLogHelper";

    /**
     * Callers pass null for the fields that do not apply, for example provider for NotAvailable
     * and unitId for errors and timeouts.
     */
    static void sendAdLog(final String zoneId,
                          final String provider,
                          final String unitId,
                          final AdRequestType type,
                          final String message) {
        final AdLogRequest adLogRequest = new AdLogRequest();
        adLogRequest.setZoneId(zoneId);
        adLogRequest.setProvider(provider);
        adLogRequest.setUnitId(unitId);
        adLogRequest.setType(type);
        adLogRequest.setMessage(message);

        HttpRequest request = new HttpRequest();
        request.post("https://sdk.gamesdk.example/api/ad/log/new");
        // The body is the Gson serialization of the record built above.
        request.withBody(GsonProvider.getGson().toJson(adLogRequest));

        ResponseHandler adLogHandler = new ResponseHandler() {
            @Override
            public void onFailure(IOException e) {
                Logger.debug(TAG, "Sending ad log failed, message: " + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(HttpResponse response) {
                Logger.debug(TAG, "Ad log result: " + response.getBody().getText());
            }
        };

        // Sending is left to the event manager's queue, so this method does not wait for the
        // network.
        FenteNex.getInstance().getEventManager().enqueue(request, adLogHandler);
    }
}
