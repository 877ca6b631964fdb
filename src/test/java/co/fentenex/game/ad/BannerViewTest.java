/*
 * Checks BannerView's loading paths. Built from XML attributes with a zone id, it loads once ads
 * are initialized and holds the network's banner view as its only child. A banner created before
 * initialization stays empty until FenteNexAd.initialize. A banner for an unknown zone reports
 * error 1, then fills when a config adding that zone arrives. A second test checks that each
 * banner observes the shared config store and stops when its activity is destroyed.
 */
package co.fentenex.game.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;

import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.SdkTestSupport;
import co.calnovik.game.core.manager.ConfigManager;
import co.calnovik.game.core.model2.RemoteConfig;
import co.calnovik.game.core.util.GsonProvider;
import co.fentenex.game.ad.callback.AbrBannerListener;
import co.fentenex.game.ad.core.BannerView;

import ee.traxnet.sdk.bannerads.TraxnetBannerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    @Test
    public void bannerFromXmlHoldsTheNetworksViewAndBannersLoadOnInitializeAndOnANewConfig() {
        // Left unclosed so the test can close it as is or append a "later" zone first.
        String zones = "{'providers':{'Traxnet':{'key':'x'}},'zones':{'top':"
                + "{'type':'Banner','providers':[{'provider':'Traxnet','providerZoneId':'x-top'}]}";
        Activity activity = AdTestSupport.start(zones + "}}");
        // The zone id comes from the tapsell_mediator_zone_id attribute, as a layout would supply
        // it.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.tapsell_mediator_zone_id, "top").build();
        BannerView banner = new BannerView(activity, attrs);
        List<String> heard = new ArrayList<>();
        banner.setListener(listener(heard));
        activity.setContentView(banner);
        SdkTestSupport.await("filled", () -> banner.getChildCount() == 1);
        assertTrue(banner.getChildAt(0) instanceof TraxnetBannerView);
        assertEquals("[filled]", heard.toString());

        // Forgetting the AdManager makes the next banner a pre-initialization one; 50 ms later it
        // still has no child.
        AdTestSupport.resetAds();
        BannerView early = new BannerView(activity, attrs);
        SdkTestSupport.idle(50);
        assertEquals(0, early.getChildCount());
        FenteNexAd.initialize(activity);
        SdkTestSupport.await("early banner filled", () -> early.getChildCount() == 1);

        BannerView later = new BannerView(activity);
        later.setListener(listener(heard));
        // "later" is not in the current config, so loadBanner reports error 1, already recorded
        // when the next line checks.
        later.setZoneId("later");
        later.loadBanner();
        assertEquals("[filled, error:1]", heard.toString());
        // Updating the stored config notifies observing banners, so the waiting banner retries and
        // fills from the new zone.
        FenteNex.getInstance().getConfigManager().getConfigStore().updateConfig(GsonProvider.getGson().fromJson(
                AdTestSupport.config(zones + ",'later':{'type':'Banner','providers':[{'provider':'Traxnet'}]}}}"),
                RemoteConfig.class));
        SdkTestSupport.await("banner refreshed by the new config", () -> later.getChildCount() == 1);
        assertEquals("[filled, error:1, filled]", heard.toString());
    }

    @Test
    public void aBannerLeavesTheSharedConfigWhenItsScreenIsDestroyed() {
        AdTestSupport.start("{'providers':{},'zones':{}}");
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        ConfigManager config = FenteNex.getInstance().getConfigManager().getConfigStore();
        // Counted before adding the banner, since other parts of the SDK also observe the store.
        int observers = config.countObservers();
        screen.get().setContentView(new BannerView(screen.get()));
        assertEquals(observers + 1, config.countObservers());
        // Destroying the screen must remove exactly the banner's observer.
        screen.pause().stop().destroy();
        assertEquals(observers, config.countObservers());
    }

    private static AbrBannerListener listener(List<String> heard) {
        return new AbrBannerListener() {
            @Override public void onRequestFilled() { heard.add("filled"); }
            @Override public void onError(int errorCode) { heard.add("error:" + errorCode); }
            @Override public void onNoAdAvailable() { heard.add("noAd"); }
            @Override public void onNoNetwork() { heard.add("noNetwork"); }
        };
    }
}
