package co.calnovik.game.core.util;

/**
 * Held by NotificationHelper; nothing in the SDK calls it yet.
 */
public class HttpClientHolder {
}
