package co.calnovik.game.example;

import co.calnovik.game.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the example game under Robolectric, the host here, against the backend stand-in, whose
 * remote config names the example's zones and networks (all stand-ins).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private static final String CONFIG = ("{'version':2,'time':1,'adConfig':{"
            + "'providers':{'Tapsell':{'key':'tapsell-key'},'AdMob':{'key':'admob-app'}},'zones':{"
            + "'" + ExampleGameActivity.INTERSTITIAL_ZONE + "':{'type':'Interstitial','providers':["
            + "{'provider':'Tapsell','providerZoneId':'tapsell-level-end'}]},"
            + "'" + ExampleGameActivity.BANNER_ZONE + "':{'type':'Banner','providers':["
            + "{'provider':'AdMob','providerZoneId':'admob-home','options':{'adsize-1':320,'adsize-2':50}}]}}}}")
            .replace('\'', '"');

    @Test
    public void runTheGame() throws InterruptedException {
        Backend.start().setConfig(CONFIG);
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        long end = System.currentTimeMillis() + 20_000;
        while (!(game.adClosed && game.bannerFilled) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        if (!(game.adClosed && game.bannerFilled)) {
            throw new AssertionError("the example did not finish");
        }
    }
}
