package co.fentenex.game.ad;

import android.app.Activity;

import co.fentenex.game.ad.callback.AbrShowAdCallback;
import co.fentenex.game.ad.callback.internal.NativeBannerRequestCallback;
import co.fentenex.game.ad.core.AdItem;
import co.fentenex.game.ad.core.AdManager;
import co.fentenex.game.ad.core.BannerView;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.StudioMarker;
import co.calnovik.game.core.util.ObservableNotifier;

/**
 * The game's entry to ads: holds the one AdManager, made from an Activity once the SDK is
 * initialized.
 */
public final class FenteNexAd implements StudioMarker {
    private static final FenteNexAd instance = new FenteNexAd();
    private static final ObservableNotifier pendingBanners = new ObservableNotifier();
    private static AdManager adManager;

    private FenteNexAd() {
    }

    public static FenteNexAd getInstance() {
        return instance;
    }

    /**
     * Makes the AdManager (once) and lets the banner views made before it load.
     */
    public static synchronized void initialize(Activity activity) {
        if (adManager != null) {
            return;
        }
        adManager = new AdManager(activity, FenteNex.getInstance());
        pendingBanners.changeAndNotify(null);
        pendingBanners.deleteObservers();
    }

    public static boolean isInitialized() {
        return adManager != null;
    }

    public static AdManager getAdManager() {
        return adManager;
    }

    public static void show(Activity activity, AdItem adItem, AbrShowAdCallback callback) {
        adManager.show(activity, adItem, callback);
    }

    /**
     * Keeps a banner view made before initialize, to be told when the ads are ready.
     */
    public static synchronized void register(BannerView bannerView) {
        if (adManager == null) {
            pendingBanners.addObserver(bannerView);
        }
    }

    public void requestNativeBanner(Activity activity, String zoneId, NativeBannerRequestCallback callback) {
        adManager.requestNativeBanner(activity, zoneId, callback);
    }
}
