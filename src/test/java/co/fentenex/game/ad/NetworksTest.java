/*
 * Checks that every configured ad network can load and show through its adapter. One config is
 * built with a zone per network and zone type. Each interstitial or rewarded zone is requested and
 * shown in turn, and each banner zone is loaded into a BannerView. The expected event strings fix
 * each network's own order of close and reward, and whether the close reports true.
 */
package co.fentenex.game.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import co.calnovik.game.core.SdkTestSupport;
import co.fentenex.game.ad.core.BannerView;

import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubView;

import ee.traxnet.sdk.bannerads.TraxnetBannerView;

import ir.tapsell.sdk.bannerads.TapsellBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworksTest {
    /** Zone name, network, zone type, what the game hears from load and show. */
    private static final String[][] SHOWS = {
            {"tapsell", "Tapsell", "Interstitial", "[ready:Tapsell, opened, closed:true]"},
            {"traxnet", "Traxnet", "RewardedVideo", "[ready:Traxnet, opened, closed:true, reward:null]"},
            {"admob", "AdMob", "Interstitial", "[ready:AdMob, opened, closed:true]"},
            {"admobReward", "AdMob", "RewardedVideo", "[ready:AdMob, opened, reward:coins, closed:true]"},
            {"unity", "Unity", "RewardedVideo", "[ready:Unity, opened, closed:true, reward:unity]"},
            {"vungle", "Vungle", "RewardedVideo", "[ready:Vungle, opened, closed:true, reward:vungle]"},
            {"chartboost", "Chartboost", "RewardedVideo", "[ready:Chartboost, opened, closed:true, reward:null]"},
            {"chartboostInter", "Chartboost", "Interstitial", "[ready:Chartboost, opened, closed:true]"},
            {"mopub", "MoPub", "Interstitial", "[ready:MoPub, opened, closed:true]"},
            {"mopubReward", "MoPub", "RewardedVideo", "[ready:MoPub, opened, reward:null, closed:true]"},
            {"appbrain", "AppBrain", "Interstitial", "[ready:AppBrain, opened, closed:false]"},
            {"adcolony", "AdColony", "RewardedVideo", "[ready:AdColony, opened, reward:credits, closed:false]"},
    };
    /**
     * Each banner network is paired with the view class its adapter is expected to add as the
     * BannerView's first child.
     */
    private static final Object[][] BANNERS = {
            {"Tapsell", TapsellBannerView.class}, {"Traxnet", TraxnetBannerView.class}, {"AdMob", AdView.class},
            {"MoPub", MoPubView.class}, {"AppBrain", AppBrainBanner.class},
    };

    /**
     * Builds one zone entry ending in a comma; for example, ("admob", "AdMob", "Interstitial")
     * gives zone 'admob' with providerZoneId 'admob-interstitial'.
     */
    private static String zone(String name, String network, String type) {
        return "'" + name + "':{'type':'" + type + "','providers':[{'provider':'" + network
                + "','providerZoneId':'" + name + "-" + type.toLowerCase() + "'}]},";
    }

    @Test
    public void eachNetworkLoadsAndShowsThroughItsAdapter() {
        StringBuilder zones = new StringBuilder();
        for (String[] s : SHOWS) zones.append(zone(s[0], s[1], s[2]));
        for (Object[] b : BANNERS) zones.append(zone("banner" + b[0], (String) b[0], "Banner"));
        // Drops the last trailing comma so the zones object closes without an empty entry.
        zones.setLength(zones.length() - 1);
        StringBuilder providers = new StringBuilder();
        // AdColony is not in this loop because it is appended last, with no trailing comma and
        // with defaultOptions naming its zone.
        for (String network : new String[]{"Tapsell", "Traxnet", "AdMob", "Unity", "Vungle", "Chartboost", "MoPub", "AppBrain"}) {
            providers.append("'").append(network).append("':{'key':'k'},");
        }
        // The AdColony Zones option 'adcolony-rewardedvideo' matches the providerZoneId that
        // zone() builds for the adcolony RewardedVideo zone.
        Activity activity = AdTestSupport.start("{'providers':{" + providers
                + "'AdColony':{'key':'k','defaultOptions':{'Zones':'adcolony-rewardedvideo'}}},'zones':{" + zones + "}}");

        for (String[] s : SHOWS) {
            // A fresh Events per zone keeps each network's event list separate.
            AdTestSupport.Events events = new AdTestSupport.Events();
            FenteNexAd.getAdManager().requestAd(activity, s[0], events);
            SdkTestSupport.await(s[0] + " loaded", () -> events.ad);
            events.ad.show(activity, events);
            SdkTestSupport.await(s[0] + " closed", () -> events.list.toString().contains("closed"));
            // Extra idle time lets events that come after the close, such as a reward, be recorded
            // before the list is compared.
            SdkTestSupport.idle(20);
            assertEquals(s[0], s[3], events.list.toString());
        }
        for (Object[] b : BANNERS) {
            BannerView banner = new BannerView(activity);
            banner.setZoneId("banner" + b[0]);
            banner.loadBanner();
            // Waits until the adapter has added its view as the first child.
            View child = SdkTestSupport.await(b[0] + " banner", () -> banner.getChildAt(0));
            assertEquals(b[1], child.getClass());
        }
    }
}
