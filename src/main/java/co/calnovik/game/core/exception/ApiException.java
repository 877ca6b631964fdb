package co.calnovik.game.core.exception;

import co.calnovik.game.core.model2.ApiResponse;

/**
 * A request that did not succeed, with the server's error.
 */
public class ApiException extends Exception {
    private final ApiResponse error;

    public ApiException(String message, ApiResponse error) {
        super(message);
        this.error = error;
    }

    public ApiResponse getError() {
        return error;
    }
}
