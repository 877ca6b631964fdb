/*
 * Exercises the ad waterfall of FenteNexAd's manager in one long scenario. It covers zone lookup
 * errors, falling from a no-fill provider to the next, noAd when the only provider fails, moving
 * on after a provider's time-out, and stopping on no network. Tapsell's static switches (noFill,
 * answerDelay, noNetwork) steer the first provider's answers. Results are read from the Events
 * recorder, from the ad log posts to the backend, and from the analytics log tag.
 */
package co.fentenex.game.ad;

import static co.fentenex.game.ad.AdTestSupport.logs;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import co.calnovik.game.core.SdkTestSupport;
import co.calnovik.game.stub.Backend;

import ir.tapsell.sdk.Tapsell;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {
    /**
     * Single-quoted ad config; "slow" gives its first provider a 100 ms timeOut, "last" has a
     * single provider, and "banner" is of the Banner type.
     */
    private static final String ADS = "{'providers':{'Tapsell':{'key':'t'},'Traxnet':{'key':'x'}},'zones':{"
            + "'inter':{'type':'Interstitial','providers':[{'provider':'Tapsell','providerZoneId':'t1'},"
            + "{'provider':'Traxnet','providerZoneId':'x1'}]},"
            + "'slow':{'type':'Interstitial','providers':[{'provider':'Tapsell','providerZoneId':'t2','timeOut':100},"
            + "{'provider':'Traxnet','providerZoneId':'x2'}]},"
            + "'last':{'type':'RewardedVideo','providers':[{'provider':'Tapsell','providerZoneId':'t3'}]},"
            + "'banner':{'type':'Banner','providers':[{'provider':'Traxnet','providerZoneId':'x4'}]}}}";

    /**
     * Returns the recorder at once; callbacks arrive later, so callers await its list or its ad.
     */
    private static AdTestSupport.Events request(Activity activity, String zone) {
        AdTestSupport.Events events = new AdTestSupport.Events();
        FenteNexAd.getAdManager().requestAd(activity, zone, events);
        return events;
    }

    private static List<String> adLogs(Backend backend) {
        List<String> out = new ArrayList<>();
        for (Backend.Recorded r : backend.requests("/api/ad/log/new")) out.add(r.body);
        return out;
    }

    @Test
    public void waterfallFallsBackOnNoFillAndTimeoutAndStopsOnNoNetwork() {
        Activity activity = AdTestSupport.start(null);
        // Without an ad config, any request reports error 0.
        assertEquals(asList("error:0"), request(activity, "inter").list);

        activity = AdTestSupport.start(ADS);
        Backend backend = SdkTestSupport.backend();
        Tapsell.noFill = true;
        // While this first request for "inter" is still running, a second one for that zone
        // reports error 2, an unknown zone reports error 1, and a Banner-type zone reports error
        // 100.
        AdTestSupport.Events filled = request(activity, "inter");
        assertEquals(asList("error:2"), request(activity, "inter").list);
        assertEquals(asList("error:1"), request(activity, "nope").list);
        assertEquals(asList("error:100"), request(activity, "banner").list);
        SdkTestSupport.await("fill", () -> filled.ad);
        assertEquals(asList("ready:Traxnet"), filled.list);
        assertEquals("Traxnet", filled.ad.getProviderName());
        // Two ad logs: Tapsell's error and Traxnet's load.
        SdkTestSupport.await("ad logs", () -> backend.requests("/api/ad/log/new").size() == 2);
        String logs = adLogs(backend).toString();
        assertTrue(logs, logs.contains("\"provider\":\"Tapsell\",\"type\":\"Error\",\"message\":\"Error: 103\""));
        assertTrue(logs, logs.contains("\"provider\":\"Traxnet\",\"unitId\":\"" + filled.ad.getUniqueId() + "\",\"type\":\"Loaded\""));
        assertTrue(logs(FIREBASE).toString(), logs(FIREBASE).toString().contains("abr_load_ad"));

        // With Tapsell still not filling, the single-provider zone has nothing to fall back to and
        // reports noAd.
        AdTestSupport.Events none = request(activity, "last");
        SdkTestSupport.await("no ad", () -> !none.list.isEmpty());
        assertEquals(asList("noAd"), none.list);

        Tapsell.noFill = false;
        Tapsell.answerDelay = 1000;
        AdTestSupport.Events slow = request(activity, "slow");
        // Advancing 150 ms passes the 100 ms time-out while Tapsell's 1000 ms answer is pending,
        // so Traxnet fills. Advancing past 1000 ms then shows that the late Tapsell answer adds no
        // second event.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        SdkTestSupport.await("fill after timeout", () -> slow.ad);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(asList("ready:Traxnet"), slow.list);
        SdkTestSupport.await("timeout log", () -> adLogs(backend).toString().contains("\"provider\":\"Tapsell\",\"type\":\"TimeOut\""));

        Tapsell.answerDelay = 0;
        Tapsell.noNetwork = true;
        AdTestSupport.Events offline = request(activity, "inter");
        SdkTestSupport.await("no network", () -> !offline.list.isEmpty());
        // Gives any further callback time to arrive; only noNetwork may be recorded.
        SdkTestSupport.idle(100);
        assertEquals(asList("noNetwork"), offline.list);
    }

    private static final String FIREBASE = "FirebaseAnalytics";
}
