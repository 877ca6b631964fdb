package co.fentenex.game.ad.core;

import co.fentenex.game.ad.callback.internal.ShowAdCallback;

/**
 * Pairs an ad with the callback used while showing it
 */
public class ShowAdContext {

    private final AdItem adItem;
    private final ShowAdCallback callback;

    /**
     * Holds both references exactly as given, including null.
     */
    public ShowAdContext(AdItem adItem, ShowAdCallback callback) {
        this.adItem = adItem;
        this.callback = callback;
    }

    public AdItem getAdItem() {
        return this.adItem;
    }

    public ShowAdCallback getCallback() {
        return this.callback;
    }

}
