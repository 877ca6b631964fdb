/*
 * Drives a full rewarded show and a repeated show through FenteNexAd's ad manager. It checks the
 * order of callbacks the game receives, the backend ad logs and the analytics events.
 */
package co.fentenex.game.ad;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import co.calnovik.game.core.SdkTestSupport;
import co.calnovik.game.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowAdTest {

    @Test
    public void rewardGoesToTheGlobalCallbackFirstAndTheCloseIsReportedOnce() {
        Activity activity = AdTestSupport.start("{'providers':{'Tapsell':{'key':'t'}},'zones':{'coins':"
                + "{'type':'RewardedVideo','providers':[{'provider':'Tapsell','providerZoneId':'t-reward'}]}}}");
        Backend backend = SdkTestSupport.backend();
        AdTestSupport.Events events = new AdTestSupport.Events();
        // The global callback writes into the same list as the per-ad listener, so the asserted
        // list fixes which of the two fires first.
        FenteNexAd.getAdManager().setRewardCallback((ad, data) -> events.list.add("global:" + ad.getZoneId()));
        FenteNexAd.getAdManager().requestAd(activity, "coins", events);
        SdkTestSupport.await("ad", () -> events.ad);

        events.ad.show(activity, events);
        SdkTestSupport.await("closed", () -> events.list.contains("closed:true"));
        // Idling after the close lets the reward callbacks, which arrive after closed:true, reach
        // the list before it is compared.
        SdkTestSupport.idle(100);
        // Ready names the network, then come open, a close with true, the global reward for zone
        // coins, and last the per-ad reward with null data.
        assertEquals(asList("ready:Tapsell", "opened", "closed:true", "global:coins", "reward:null"), events.list);
        assertTrue(events.ad.isShown());
        // Three ad log posts are expected for this show; the text is then checked for a Closed
        // entry with message true and for a Reward entry.
        SdkTestSupport.await("logs", () -> backend.requests("/api/ad/log/new").size() == 3);
        String logs = backend.requests("/api/ad/log/new").toString();
        assertTrue(logs, logs.contains("\"type\":\"Closed\",\"message\":\"true\"")
                && logs.contains("\"type\":\"Reward\""));
        String analytics = AdTestSupport.logs("FirebaseAnalytics").toString();
        assertTrue(analytics, analytics.contains("abr_show_ad") && analytics.contains("abr_close_ad"));
    }

    @Test
    public void showingAnAdThatCanNoLongerPlayReportsAnError() {
        Activity activity = AdTestSupport.start("{'providers':{'Vungle':{'key':'v'}},'zones':{'bonus':"
                + "{'type':'Interstitial','providers':[{'provider':'Vungle','providerZoneId':'v-bonus'}]}}}");
        AdTestSupport.Events events = new AdTestSupport.Events();
        FenteNexAd.getAdManager().requestAd(activity, "bonus", events);
        SdkTestSupport.await("ad", () -> events.ad);
        events.ad.show(activity, events);
        SdkTestSupport.await("closed", () -> events.list.contains("closed:true"));
        // The same ad is shown again after it closed; the list only gains error:0, with no second
        // opened.
        events.ad.show(activity, events);
        SdkTestSupport.idle(100);
        assertEquals(asList("ready:Vungle", "opened", "closed:true", "error:0"), events.list);
    }
}
