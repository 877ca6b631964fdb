package co.calnovik.game.core;

/**
 * The headers that SignatureInterceptor adds and that the DigitalSign covers, in signing order.
 */
public final class RequestHeaders {
    public static final String[] HEADER_NAMES = {
            "X-PlayId", "X-ApiKey", "X-AppInstallId", "X-DataVersion", "Time", "X-DeviceInfo", "X-SdkVersion"
    };

    private RequestHeaders() {
    }
}
