/*
 * Contract for an analytics backend: it is set up from runtime info and a provider config, then
 * reports events and tells which event types it accepts.
 */
package co.calnovik.game.core.analytics;

import co.calnovik.game.core.analytics.event.Event;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.model2.config.ProviderConfig;

public interface AnalyticsProvider {

    void reportEvent(Event event);

    void initialize(RuntimeInfoManager runtimeInfo, ProviderConfig providerConfig);

    boolean isInitialized();

    boolean supportsType(String type);

}
