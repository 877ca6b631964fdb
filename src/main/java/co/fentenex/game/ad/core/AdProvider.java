/*
 * Base type that each ad network adapter extends, and that AdProviderManager also extends to
 * forward calls. A subclass reports isReady, is set up with an Activity and its ProviderConfig,
 * and then loads full-screen ads and banners and shows an AdItem. Native banners fail by default.
 * The stored config is replaced through applyConfig, which the manager calls before each load or
 * show.
 */
package co.fentenex.game.ad.core;

import android.app.Activity;

import co.fentenex.game.ad.BannerAd;
import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.NativeBannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.calnovik.game.core.model2.config.ProviderConfig;
import co.calnovik.game.core.model2.ad.ZoneInfo;

public abstract class AdProvider implements BannerAd {

    /**
     * Set through applyConfig or setProviderConfig and read back by subclasses through
     * getProviderConfig.
     */
    private ProviderConfig providerConfig;

    protected ProviderConfig getProviderConfig() {
        return providerConfig;
    }

    public abstract boolean isReady();

    public abstract void showAd(Activity context, final AdItem adItem, final ShowAdCallback callback);

    public abstract void setup(final Activity context, ProviderConfig providerConfig);

    /**
     * When reached through AdLoader, error 0 goes to handleError, which is not -100, so the next
     * provider in the zone is tried.
     */
    public void loadNativeBanner(final Activity context, ZoneInfo zoneInfo, final NativeBannerRequestCallback callback) {
        // native banners are not supported unless a provider overrides this
        callback.onError(0);
    }

    public abstract void loadAd(final Activity context, final String zoneType, ZoneInfo zoneInfo, final AdRequestCallback callback);

    public abstract void loadBanner(final Activity context, final String zoneType, ZoneInfo zoneInfo, final BannerRequestCallback callback);

    protected void setProviderConfig(ProviderConfig providerConfig) {
        this.providerConfig = providerConfig;
    }

    /**
     * Overridable hook; this base version only stores the config.
     */
    public void applyConfig(ProviderConfig config) {
        this.setProviderConfig(config);
    }
}
