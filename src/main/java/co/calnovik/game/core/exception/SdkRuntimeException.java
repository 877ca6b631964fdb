package co.calnovik.game.core.exception;

public class SdkRuntimeException extends RuntimeException {
    public SdkRuntimeException(String message) {
        super(message);
    }
}
