package co.calnovik.game.core.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson of the SDK. Dates are ISO 8601 with their offset, so they read back as written.
 */
public final class GsonProvider {
    private static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
            .create();

    private GsonProvider() {
    }

    public static Gson getGson() {
        return gson;
    }
}
