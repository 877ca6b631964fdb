/*
 * Runs a two-step login against the direct billing backend. First it requests a code for a mobile
 * number, then it sends the number and that code back. Both calls post a JSON body through the
 * shared event manager's queue. Any accessKey found in a successful reply is written to
 * preferences, where getAccessKey reads it later. Results reach the caller on the Android main
 * thread.
 */
package co.fentenex.game.directiab.api;

import android.os.Handler;
import android.os.Looper;

import co.fentenex.game.directiab.callback.ResultCallback;
import co.calnovik.game.core.AbrApplication;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.callback.ResponseListener;
import co.calnovik.game.core.callback.SimpleCallback;
import co.calnovik.game.core.http.HttpRequest;
import co.calnovik.game.core.model2.ApiResponse;
import co.calnovik.game.core.util.GsonProvider;
import co.calnovik.game.core.util.PrefsHelper;

import com.google.gson.JsonObject;

public class AccessKeys {

    public static String getAccessKey() {
        // Reads the value that send writes. Failed calls leave it unchanged.
        return PrefsHelper.getInstance().readStoredString("DirectIab_AccessKey");
    }

    /**
     * Asks the backend to send a login code to the mobile number.
     */
    public static void requestAccess(String mobile, ResultCallback<ApiResponse> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        send("https://sdk.examplesoft.example/api/direct-iab/login/code", body, callback);
    }

    /**
     * Sends the mobile number with the code it received; the access key
     * of the answer is kept under DirectIab_AccessKey.
     */
    public static void requestAccessWithToken(String mobile, String token, ResultCallback<ApiResponse> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        body.addProperty("code", token);
        send("https://sdk.examplesoft.example/api/direct-iab/login/verify", body, callback);
    }

    /**
     * Calls back on the main thread: null on success, the server's error otherwise.
     */
    private static void send(String url, JsonObject body, final ResultCallback<ApiResponse> callback) {
        HttpRequest request = new HttpRequest().post(url).withBody(GsonProvider.getGson().toJson(body));
        FenteNex.getInstance().getEventManager().enqueue(request, new SimpleCallback<>(new ResponseListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                // A reply without accessKey leaves the stored key untouched but still counts as
                // success. This holds for both the code request and the verify request.
                if (response != null && response.has("accessKey")) {
                    PrefsHelper.getInstance().writeString(AbrApplication.getInstance(), "DirectIab_AccessKey", response.get("accessKey").getAsString());
                }
                // Success is signalled by a null result, so callers test for null rather than read
                // the result.
                done(callback, null);
            }

            @Override
            public void onFailure(ApiResponse error) {
                done(callback, error);
            }
        }, JsonObject.class));
    }

    private static void done(final ResultCallback<ApiResponse> callback, final ApiResponse result) {
        // Posting through a Handler on the main looper means onDone always runs on the main
        // thread, whichever thread the event manager calls back on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onDone(result);
            }
        });
    }
}
