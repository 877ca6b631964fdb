package co.calnovik.game.core;

import android.content.Context;

import co.calnovik.game.core.manager.FenteNexManager;

/**
 * The game's entry to the SDK: holds the one FenteNexManager.
 */
public final class FenteNex {
    private static FenteNexManager manager = new FenteNexManager();

    private FenteNex() {
    }

    public static FenteNexManager getInstance() {
        return manager;
    }

    public static FenteNexManager getStudioManager() {
        return manager;
    }

    public static void initialize(String apiKey, String signKey, Context context) {
        manager.initialize(apiKey, signKey, context);
    }
}
