/*
 * Holds the current RemoteConfig, replacing it only with a newer version and notifying observers
 * with the previous one. At construction it parses the given JSON, or a minimal config with
 * version 1 when none is given, and then tries the copy saved in shared preferences under
 * "config". Later updates through updateConfig are also written back there.
 */
package co.calnovik.game.core.manager;

import android.content.Context;

import co.calnovik.game.core.StudioMarker;
import co.calnovik.game.core.model2.RemoteConfig;
import co.calnovik.game.core.util.GsonProvider;
import co.calnovik.game.core.util.Logger;
import co.calnovik.game.core.util.ObservableNotifier;
import co.calnovik.game.core.util.PrefsHelper;
import co.calnovik.game.core.util.TextUtil;

import com.google.gson.JsonSyntaxException;

public class ConfigManager extends ObservableNotifier implements StudioMarker {
    private RemoteConfig config;
    private Context appContext;

    public ConfigManager(Context context, String json) {
        appContext = context.getApplicationContext();
        if (TextUtil.isNullOrEmpty(json))
        {
            json = "{\"version\":1}";
        }
        // this.config is still null here, so any JSON that parses is taken regardless of its
        // version or time.
        loadConfigJson(json, false);
        loadInitialConfig();
    }

    private RemoteConfig parseConfigJson(String json)
    {
        try {
            return GsonProvider.getGson().fromJson(json, RemoteConfig.class);
        } catch (JsonSyntaxException e) {
            Logger.info("ConfigManager", "convertToConfig: Failed to convert from json!", e);
            Logger.info("ConfigManager", "Bad json: " + json);
            return null;
        }
    }

    private void applyConfig(RemoteConfig config, boolean saveConfig)
    {
        synchronized (this) {
            Logger.info("ConfigManager", "Updating GameSDK config: " + GsonProvider.getGson().toJson(config));
            this.config = config;
            if (saveConfig) {
                Logger.info("ConfigManager", "Saving new config.");
                PrefsHelper.getInstance().writeString(appContext, "config", GsonProvider.getGson().toJson(config));
            }
        }
    }

    private void loadConfigJson(String json, boolean saveConfig)
    {
        if (TextUtil.isNullOrEmpty(json)) {
            return;
        }
        RemoteConfig config = parseConfigJson(json);
        if (config == null) {
            return;
        }
        updateIfNewer(config, saveConfig);
    }

    private void updateIfNewer(RemoteConfig config, boolean saveConfig) {
        // A config replaces the current one only if none is held yet, or if its version is
        // strictly higher and its time is positive. For example, when holding version 1, version 5
        // with time 0 is ignored, while version 5 with time 100 replaces it.
        if (this.config == null || (config.getVersion() > this.config.getVersion() && config.getTime() > 0)) {
            RemoteConfig backup = this.config;

            applyConfig(config, saveConfig);

            // changeAndNotify receives the replaced config, which is null on the first load.
            changeAndNotify(backup);
        }
    }

    public void updateConfig(RemoteConfig remoteConfig)
    {
        updateIfNewer(remoteConfig, true);
    }
    public RemoteConfig getConfig() {
        return this.config;
    }

    public int getConfigVersion() {
        return config.getVersion();
    }
    protected void loadInitialConfig()
    {
        String json = PrefsHelper.getInstance().readString(appContext, "config");
        Logger.info("ConfigManager", "Loading initial config: " + json);
        loadConfigJson(json, false);
    }
}
