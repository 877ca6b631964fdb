package co.calnovik.game.core.callback;

import co.calnovik.game.core.http.HttpResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Receives the outcome of one queued request, on the HTTP client's thread.
 */
public abstract class ResponseHandler {

    public abstract void onFailure(IOException exception);

    public abstract void onResponse(HttpResponse response);

    public Callback build() {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ResponseHandler.this.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseHandler.this.onResponse(new HttpResponse(response));
            }
        };
    }
}
