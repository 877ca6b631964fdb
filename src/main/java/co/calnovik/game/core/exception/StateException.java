package co.calnovik.game.core.exception;

public class StateException extends RuntimeException {
    public StateException(String message) {
        super(message);
    }
}
