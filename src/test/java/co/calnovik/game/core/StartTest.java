/*
 * Checks the SDK's start sequence against the backend. A server time request comes first, and play
 * log posts are held until that time is known. Each post carries the API key, every required
 * header, and a DigitalSign header computed over path, headers and body. It also checks that extra
 * headers put on a queued request are sent, and that a config asking for packages makes the next
 * start report the installed list.
 */
package co.calnovik.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import co.calnovik.game.core.http.HttpRequest;
import co.calnovik.game.stub.Backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void playLogIsSignedWithTheKeysAfterTheClockIsSynced() throws Exception {
        Backend backend = SdkTestSupport.backend();
        SdkTestSupport.startSdk(null);

        // One time request per start; the first logged post is the play log that startSdk waited
        // on.
        assertEquals(1, backend.requests("/open/time").size());
        Backend.Recorded log = backend.requests("/api/play/log/new").get(0);
        assertEquals(SdkTestSupport.API_KEY, log.header("X-ApiKey"));
        for (String name : RequestHeaders.HEADER_NAMES) {
            assertNotNull(name, log.header(name));
        }
        // The signed string is the path, each header name directly followed by its value, then the
        // body, with all spaces removed before hashing.
        StringBuilder signed = new StringBuilder("url:/api/play/log/new,header:");
        for (String name : RequestHeaders.HEADER_NAMES) {
            signed.append(name).append(log.header(name));
        }
        signed.append(",body:").append(log.body);
        assertEquals(sign(signed.toString().replace(" ", "")), log.header("DigitalSign"));
    }

    @Test
    public void requestsWaitUntilTheServerTimeIsKnown() {
        Backend backend = SdkTestSupport.backend();
        // A 500 answer leaves the clock unsynced, so the play log queued at initialize must stay
        // unsent.
        backend.route("GET", "/open/time", r -> new Backend.Answer(500, "down"));
        SdkTestSupport.restartSdk();
        FenteNex.initialize(SdkTestSupport.API_KEY, SdkTestSupport.SIGN_KEY, RuntimeEnvironment.getApplication());
        SdkTestSupport.await("time asked", () -> !backend.requests("/open/time").isEmpty());
        SdkTestSupport.idle(500);
        assertTrue(backend.requests("/api/play/log/new").isEmpty());

        // A 200 answer that is not a number does not release the queue either; time is asked a
        // second time.
        backend.route("GET", "/open/time", r -> new Backend.Answer(200, "soon"));
        enqueueLog();
        SdkTestSupport.await("time asked again", () -> backend.requests("/open/time").size() == 2);
        SdkTestSupport.idle(500);
        // The current epoch millis syncs the clock and releases every queued log: the one from
        // initialize and the two enqueued here, three in all.
        backend.route("GET", "/open/time", r -> new Backend.Answer(200, Long.toString(System.currentTimeMillis())));
        enqueueLog();
        SdkTestSupport.await("all queued logs sent", () -> backend.requests("/api/play/log/new").size() == 3);
    }

    @Test
    public void headersAddedToARequestAreSent() {
        Backend backend = SdkTestSupport.backend();
        SdkTestSupport.startSdk(null);
        // The second log post follows the one startSdk waited on, so index 1 holds it.
        HttpRequest log = logRequest();
        log.getHeaders().put("X-Game", "level-3");
        FenteNex.getInstance().getEventManager().enqueue(log, null);
        SdkTestSupport.await("log sent", () -> backend.requests("/api/play/log/new").size() == 2);
        assertEquals("level-3", backend.requests("/api/play/log/new").get(1).header("X-Game"));
    }

    private static void enqueueLog() {
        FenteNex.getInstance().getEventManager().enqueue(logRequest(), null);
    }

    private static HttpRequest logRequest() {
        return new HttpRequest().post("https://sdk.gamesdk.example/api/play/log/new").withBody("{}");
    }

    @Test
    public void installedPackagesAreReportedWhenTheConfigAsks() {
        Backend backend = SdkTestSupport.backend();
        // The start that receives the flag sends no list; the following start reads it from the
        // stored config and posts a list containing this app's package.
        SdkTestSupport.startSdk("{\"version\":2,\"time\":1,\"sendPackages\":true}");
        assertTrue(backend.requests("/api/app/list/new").isEmpty());
        SdkTestSupport.startSdk(null);
        String body = SdkTestSupport.await("packages", () -> backend.requests("/api/app/list/new").isEmpty()
                ? null : backend.requests("/api/app/list/new").get(0).body);
        assertTrue(body, body.contains("co.calnovik.game.core"));
    }

    /**
     * Rebuilds the expected DigitalSign: SHA-256 over sign key + Base64(UTF-8 message, no line
     * breaks) + sign key, then Base64 of the digest.
     */
    private static String sign(String message) throws Exception {
        String key = SdkTestSupport.SIGN_KEY;
        String encoded = Base64.encodeToString(message.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((key + encoded + key).getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }
}
