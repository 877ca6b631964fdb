package co.calnovik.game.core.callback;

import co.calnovik.game.core.http.HttpResponse;
import co.calnovik.game.core.model2.ApiResponse;
import co.calnovik.game.core.util.GsonProvider;

import com.google.gson.JsonParseException;

import java.io.IOException;

/**
 * Parses a response into type for a ResponseListener: a 2xx body goes to onSuccess, anything else,
 * and a failed call, to onFailure.
 */
public class SimpleCallback<T> extends ResponseHandler {
    private final ResponseListener<T> listener;
    private final Class<? extends T> type;

    public SimpleCallback(ResponseListener<T> listener, Class<? extends T> type) {
        this.listener = listener;
        this.type = type;
    }

    public static <T> T parseResponse(String text, Class<? extends T> type) {
        return GsonProvider.getGson().fromJson(text, type);
    }

    /**
     * The server's error JSON when it parses; otherwise an ApiResponse with the status code and the
     * text as message.
     */
    public static ApiResponse parseErrorResponse(int code, String text) {
        ApiResponse error = null;
        try {
            error = GsonProvider.getGson().fromJson(text, ApiResponse.class);
        } catch (JsonParseException ignored) {
        }
        if (error == null) {
            error = new ApiResponse();
            error.setMessage(text);
        }
        if (error.getStatusCode() == 0) {
            error.setStatusCode(code);
        }
        return error;
    }

    @Override
    public void onFailure(IOException exception) {
        listener.onFailure(parseErrorResponse(0, exception.getMessage()));
    }

    @Override
    public void onResponse(HttpResponse response) {
        String text = response.getBody() == null ? null : response.getBody().getText();
        if (!response.isSuccessful()) {
            listener.onFailure(parseErrorResponse(response.getCode(), text));
            return;
        }
        T result;
        try {
            result = parseResponse(text, type);
        } catch (JsonParseException e) {
            listener.onFailure(parseErrorResponse(response.getCode(), text));
            return;
        }
        listener.onSuccess(result);
    }
}
