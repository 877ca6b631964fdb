package co.calnovik.game.core;

import static org.junit.Assert.fail;

import co.calnovik.game.core.manager.FenteNexManager;
import co.calnovik.game.core.manager.TimeManager;
import co.calnovik.game.core.model2.RemoteConfig;
import co.calnovik.game.core.util.GsonProvider;
import co.calnovik.game.stub.Backend;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the SDK as a game does, against the backend stand-in, for the tests of every package.
 */
public final class SdkTestSupport {
    public static final String API_KEY = "test-api-key";
    public static final String SIGN_KEY = "test-sign-key";

    private SdkTestSupport() {
    }

    /** The started backend, with its recorded requests and config cleared. */
    public static Backend backend() {
        Backend backend = Backend.start();
        backend.clear();
        return backend;
    }

    /**
     * A process restart: a new SDK manager and an unsynced clock, on the same preferences.
     */
    public static void restartSdk() {
        try {
            Field manager = FenteNex.class.getDeclaredField("manager");
            manager.setAccessible(true);
            manager.set(null, new FenteNexManager());
            Constructor<TimeManager> clock = TimeManager.class.getDeclaredConstructor();
            clock.setAccessible(true);
            Field instance = TimeManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, clock.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Restarts the SDK and starts it with the backend answering configJson (null for none), then
     * waits until the play log has been answered.
     */
    public static FenteNexManager startSdk(String configJson) {
        Backend backend = Backend.start();
        backend.setConfig(configJson);
        final int answered = playLogAnswers();
        restartSdk();
        FenteNex.initialize(API_KEY, SIGN_KEY, RuntimeEnvironment.getApplication());
        final int version = configJson == null ? 0
                : GsonProvider.getGson().fromJson(configJson, RemoteConfig.class).getVersion();
        final FenteNexManager sdk = FenteNex.getInstance();
        await("play log answered", () -> sdk.isInitialized()
                && playLogAnswers() > answered
                && sdk.getConfigManager().getConfigVersion() >= version);
        return sdk;
    }

    /**
     * Play log answers that the SDK has handled. Its config sync and the observers it notifies
     * have run by then, which the backend's record of the request does not show.
     */
    private static int playLogAnswers() {
        return (int) ShadowLog.getLogsForTag("FenteNex").stream()
                .filter(item -> item.msg.startsWith("FenteNexManager: PlayLog response:")).count();
    }

    /** Idles the main looper for about millis, letting background work land. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Polls condition for up to 10 s, idling the main looper; its non-null, non-false value. */
    public static <T> T await(String what, Supplier<T> condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            sleep();
        }
        fail("timed out waiting for " + what);
        return null;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
