/*
 * Maps backend errors onto billing response codes and wraps a code in a Bundle under
 * RESPONSE_CODE. Server codes 1 to 8 pass through unchanged, HTTP 503 becomes 3, and anything else
 * becomes 6. Success is 0.
 */
package co.fentenex.game.directiab.api;

import android.os.Bundle;

import co.calnovik.game.core.model2.ApiResponse;

public class ResponseCodes {

    public static int toResponseCode(ApiResponse error) {
        if (error.getCode() > 0 && error.getCode() <= 8) {
            return error.getCode();
        }
        if (error.getStatusCode() == 503) {
            // billing unavailable
            return 3;
        }
        // general error
        return 6;
    }

    public static Bundle createResponseBundle(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("RESPONSE_CODE", responseCode);
        return bundle;
    }

    public static Bundle createSuccessBundle() {
        return createResponseBundle(0);
    }

}
