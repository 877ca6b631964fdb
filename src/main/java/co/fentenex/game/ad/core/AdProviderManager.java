/*
 * Holds one instance of each ad provider whose required classes are present, keyed by provider
 * name, and routes AdLoader's load and show calls to the named one. The constructor registers the
 * providers, sets up those named in the current ad config, and then repeats that setup whenever
 * the ConfigManager notifies its observers. Each load or show looks the provider up with
 * findProvider, which sets it up when it is not ready, applies its current config and runs the
 * call on the main thread. A provider that is missing or still not ready gets an immediate error
 * instead.
 */
package co.fentenex.game.ad.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.NativeBannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.adcolony.AdColonyAdProvider;
import co.fentenex.game.ad.admob.AdmobAdProvider;
import co.fentenex.game.ad.appbrain.AppBrainAdProvider;
import co.fentenex.game.ad.chartboost.ChartboostAdProvider;
import co.fentenex.game.ad.mopub.MoPubAdProvider;
import co.fentenex.game.ad.tapsell2.TapsellAdProvider;
import co.fentenex.game.ad.traxnet.TraxnetAdProvider;
import co.fentenex.game.ad.unity.UnityAdProvider;
import co.fentenex.game.ad.vungle.VungleAdProvider;
import co.calnovik.game.core.manager.ConfigManager;
import co.calnovik.game.core.model2.ad.AdConfig;
import co.calnovik.game.core.model2.config.ProviderConfig;
import co.calnovik.game.core.model2.ad.ZoneInfo;
import co.calnovik.game.core.util.Logger;
import co.calnovik.game.core.util.TextUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AdProviderManager extends AdProvider {

    private static final String TAG = "AdProviderManager";

    /**
     * Held weakly so a finished Activity is not kept alive; every load and show replaces it, and
     * config updates read it.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Filled through addProvider; keys are matched against the provider names in ZoneInfo and in
     * the ad config.
     */
    private Map<String, AdProvider> providers = new HashMap<>();
    private ConfigManager sdkCore;
    private Handler mainHandler;

    /**
     * registerProviders must run before initProviders, because setup only reaches providers
     * already in the map.
     */
    AdProviderManager(Activity activity, ConfigManager sdkCore) {
        this.sdkCore = sdkCore;
        mainHandler = new Handler(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);

        registerProviders();
        initProviders(activity);
        observeConfig();
    }

    /**
     * A ready provider is returned as is, and an unregistered name gives null. A registered but
     * unready provider is set up when its config exists and replaced by null when it does not.
     * Setup does not promise readiness, which is why callers check isReady again.
     */
    private AdProvider findProvider(String name, Activity activity) {
        AdProvider provider = providers.get(name);

        if (provider != null && !provider.isReady()) {
            ProviderConfig config = findProviderConfig(name);
            if (config == null) {
                Logger.debug(TAG, "Provider not found: " + name);
                provider = null;
            } else
                provider.setup(activity, config);
        }

        return provider;
    }

    private ProviderConfig findProviderConfig(String name) {
        AdConfig adConfig = sdkCore.getConfig().getAdConfig();
        if (adConfig.getProviders() == null)
            return null;
        return adConfig.getProviders().get(name);
    }

    /**
     * Tries to set up each provider named in the ad config; names with no registered provider pass
     * through findProvider as null. A null or empty config does nothing.
     */
    private void initProviders(Activity activity) {
        AdConfig adConfig = sdkCore.getConfig().getAdConfig();
        Map<String, ProviderConfig> config = adConfig == null ? null : adConfig.getProviders();

        if (config == null || config.isEmpty())
            return;

        for (Map.Entry<String, ProviderConfig> entry : config.entrySet()) {
            findProvider(entry.getKey(), activity);
        }
    }

    /**
     * On the main thread the runnable runs before this returns; from any other thread it is posted
     * and runs later.
     */
    private void runOnMainThread(Runnable runnable) {
        Thread thread = Looper.getMainLooper().getThread();

        if (thread.equals(Thread.currentThread())) runnable.run();
        else mainHandler.post(runnable);
    }

    /**
     * Repeats initProviders on each config update while the last Activity is still alive; once
     * that Activity is collected, updates do nothing until a later load or show stores a new one.
     */
    private void observeConfig() {
        sdkCore.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                if (activityRef != null && activityRef.get() != null)
                    initProviders(activityRef.get());
            }
        });
    }

    /**
     * Registers nine providers; each is added only if all its listed classes can be found, so a
     * missing network library leaves that name out of the map.
     */
    private void registerProviders() {
        registerProvider("Tapsell", TapsellAdProvider.REQUIRED_CLASSES, TapsellAdProvider.class);
        registerProvider("Traxnet", TraxnetAdProvider.REQUIRED_CLASSES, TraxnetAdProvider.class);
        registerProvider("AdMob", AdmobAdProvider.SDK_CLASS_NAMES, AdmobAdProvider.class);
        registerProvider("Unity", UnityAdProvider.REQUIRED_CLASSES, UnityAdProvider.class);
        registerProvider("Vungle", VungleAdProvider.REQUIRED_CLASSES, VungleAdProvider.class);
        registerProvider("Chartboost", ChartboostAdProvider.sdkClasses, ChartboostAdProvider.class);
        registerProvider("MoPub", MoPubAdProvider.REQUIRED_CLASSES, MoPubAdProvider.class);
        registerProvider("AppBrain", AppBrainAdProvider.sdkClasses, AppBrainAdProvider.class);
        registerProvider("AdColony", AdColonyAdProvider.SDK_CLASS_NAMES, AdColonyAdProvider.class);
    }

    @Override
    public void showAd(final Activity context, final AdItem adItem, final ShowAdCallback callback) {
        // Stored so that later config updates can set providers up with this Activity.
        activityRef = new WeakReference<>(context);
        String providerName = adItem.getProvider().getProvider();
        final AdProvider provider = findProvider(providerName, context);
        final ProviderConfig providerConfig = findProviderConfig(providerName);

        if (provider == null || !provider.isReady()) {
            callback.onError(0, "provider not initialized!!");
        } else {
            // The config is looked up and applied again on every call, so the provider works with
            // the latest values.
            provider.applyConfig(providerConfig);

            runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    // The item is marked as shown on the main thread just before the provider is
                    // asked to show it.
                    adItem.markShown();

                    provider.showAd(context, adItem, callback);
                }
            });
        }
    }

    /**
     * The manager needs no setup of its own; its providers are set up through findProvider.
     */
    @Override
    public void setup(Activity context, ProviderConfig providerConfig) {
    }

    @Override
    public void loadNativeBanner(final Activity context, final ZoneInfo zoneInfo, final NativeBannerRequestCallback callback) {
        activityRef = new WeakReference<>(context);
        String providerName = zoneInfo.getProvider();
        final AdProvider provider = findProvider(providerName, context);
        final ProviderConfig providerConfig = findProviderConfig(providerName);

        if (provider == null || !provider.isReady()) {
            // When reached through AdLoader, 104 goes to handleError, which is not -100, so the
            // next provider is tried.
            callback.onError(104);
        } else {
            provider.applyConfig(providerConfig);

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    provider.loadNativeBanner(context, zoneInfo, callback);
                }
            });
        }
    }

    @Override
    public void loadAd(final Activity context, final String zoneType, final ZoneInfo zoneInfo, final AdRequestCallback callback) {
        activityRef = new WeakReference<>(context);
        String providerName = zoneInfo.getProvider();
        final AdProvider provider = findProvider(providerName, context);
        final ProviderConfig providerConfig = findProviderConfig(providerName);

        if (provider == null || !provider.isReady()) {
            callback.onFailed(104);
        } else {
            provider.applyConfig(providerConfig);

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    provider.loadAd(context, zoneType, zoneInfo, callback);
                }
            });
        }
    }

    @Override
    public void loadBanner(final Activity context, final String zoneType, final ZoneInfo zoneInfo, final BannerRequestCallback callback) {
        activityRef = new WeakReference<>(context);
        String providerName = zoneInfo.getProvider();
        final AdProvider provider = findProvider(providerName, context);
        final ProviderConfig providerConfig = findProviderConfig(providerName);


        if (provider == null || !provider.isReady()) {
            callback.onError(104);
        } else {
            provider.applyConfig(providerConfig);

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    provider.loadBanner(context, zoneType, zoneInfo, callback);
                }
            });
        }
    }

    /**
     * The manager reports itself ready in every case; readiness is checked per provider inside
     * each call.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void applyConfig(ProviderConfig config) {
        // the manager keeps no provider configuration of its own
    }

    /**
     * A null provider or a null or empty name is ignored; an existing name is overwritten.
     */
    public void addProvider(String provider, AdProvider adProvider) {
        if (adProvider != null && !TextUtil.isNullOrEmpty(provider)) {
            this.providers.put(provider, adProvider);
            Logger.debug(TAG, "Added ad provider: " + provider);
        }
    }

    /**
     * Checks every required class and logs each missing one, then skips the provider if any class
     * is missing; a null list counts as no requirements. The provider is built through its
     * no-argument constructor, and if that fails the error is logged and the provider is left out.
     */
    public void registerProvider(String provider, String[] requiredClasses, Class<? extends AdProvider> adProvider) {
        boolean noSuchProvider = false;
        requiredClasses = requiredClasses != null ? requiredClasses : new String[]{};
        for (String className : requiredClasses) {
            if (!TextUtil.isClassAvailable(className)) {
                Logger.error(TAG, "Provider class not found. provider: " + provider + " class: " + className);
                noSuchProvider = true;
            }
        }
        if (noSuchProvider) {
            Logger.error(TAG, "Provider Dependencies not found: " + provider);
            return;
        }
        try {
            addProvider(provider, adProvider.newInstance());
        } catch (InstantiationException e) {
            e.printStackTrace();
            Logger.error(TAG, "Could not add Provider: " + provider);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.error(TAG, "Could not add Provider: " + provider);
        }
    }
}
