/*
 * Checks how the stored remote config is replaced. A higher version replaces the current one,
 * notifies observers with the previous config, and is still there after a restart. An equal or
 * lower version, a zero time, or unparseable text is ignored. Configs reach the SDK as the
 * backend's reply to a play log post.
 */
package co.calnovik.game.core;

import static org.junit.Assert.assertEquals;

import co.calnovik.game.core.http.HttpRequest;
import co.calnovik.game.core.manager.ConfigManager;
import co.calnovik.game.core.model2.RemoteConfig;
import co.calnovik.game.stub.Backend;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /**
     * Minimal config JSON; config(2, 1000, "IR") gives {"version":2,"time":1000,"country":"IR"}.
     */
    private static String config(int version, long time, String country) {
        return "{\"version\":" + version + ",\"time\":" + time + ",\"country\":\"" + country + "\"}";
    }

    @Test
    public void newerConfigReplacesTheCurrentOneAndSurvivesARestart() {
        SdkTestSupport.backend();
        ConfigManager store = SdkTestSupport.startSdk(config(2, 1000, "IR")).getConfigManager().getConfigStore();
        assertEquals("IR", store.getConfig().getCountry());

        List<Object> previous = new ArrayList<>();
        // The observer receives the replaced config as its argument, which is why the recorded
        // value has version 2.
        store.addObserver((observable, arg) -> previous.add(arg));
        store.updateConfig(co.calnovik.game.core.util.GsonProvider.getGson().fromJson(config(3, 1000, "DE"), RemoteConfig.class));
        assertEquals(1, previous.size());
        assertEquals(2, ((RemoteConfig) previous.get(0)).getVersion());

        // A restart with no config from the backend must load version 3 from preferences.
        SdkTestSupport.startSdk(null);
        assertEquals(3, FenteNex.getInstance().getConfigManager().getConfigVersion());
        assertEquals("DE", FenteNex.getInstance().getConfigManager().getConfigStore().getConfig().getCountry());
    }

    @Test
    public void onlyAHigherVersionWithAPositiveTimeIsTaken() {
        Backend backend = SdkTestSupport.backend();
        ConfigManager store = SdkTestSupport.startSdk(config(5, 1000, "IR")).getConfigManager().getConfigStore();
        // Tried in turn: equal version, lower version, zero time and bad JSON all leave country
        // "IR"; only version 7 with time 2000 switches it to "NEW".
        for (String answer : new String[] {config(5, 2000, "EQ"), config(4, 2000, "OLD"), config(6, 0, "NOTIME"),
                "not json", config(7, 2000, "NEW")}) {
            backend.setConfig(answer);
            // Counted first so the wait below ends only once this post has been recorded.
            int before = backend.requests("/api/play/log/new").size();
            FenteNex.getInstance().getEventManager().enqueue(
                    new HttpRequest().post("https://sdk.gamesdk.example/api/play/log/new").withBody("{}"), null);
            SdkTestSupport.await("answer", () -> backend.requests("/api/play/log/new").size() > before);
            // The extra idle lets the config update run after the backend records the request.
            SdkTestSupport.idle(200);
            assertEquals(answer, answer.contains("NEW") ? "NEW" : "IR", store.getConfig().getCountry());
        }
        assertEquals(7, store.getConfigVersion());
    }
}
