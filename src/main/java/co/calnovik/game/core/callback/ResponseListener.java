package co.calnovik.game.core.callback;

import co.calnovik.game.core.model2.ApiResponse;

/**
 * The parsed result of one request: the body on success, the server's error otherwise.
 */
public interface ResponseListener<T> {
    void onSuccess(T response);

    void onFailure(ApiResponse error);
}
