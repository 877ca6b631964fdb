/*
 * Exercises the Tapsell native banner path end to end. A feed zone is loaded through
 * TapsellNativeBanner.load, and its data is bound into an inflated Android list-item template. The
 * container's attach and detach calls are then checked against the Tapsell log. The load helper
 * turns the listener callback into a blocking call, so each later step works on loaded data.
 */
package co.fentenex.game.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.calnovik.game.core.SdkTestSupport;
import co.fentenex.game.ad.banner.model.NativeBannerData;
import co.fentenex.game.ad.callback.AbrNativeBannerListener;
import co.fentenex.game.ad.tapsell.TapsellNativeBannerView;
import co.fentenex.game.ad.tapsell.TapsellNativeBanner;
import co.fentenex.game.ad.tapsell2.TapsellNativeBannerContainer;
import co.fentenex.game.ad.tapsell2.TapsellNativeBannerData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeBannerTest {

    /**
     * Only onSuccess stores anything. An error, no-ad or no-network answer leaves the slot null,
     * so await never sees a value.
     */
    private static TapsellNativeBannerContainer load(Activity activity) {
        // A one-element array lets the anonymous listener write the data it receives.
        NativeBannerData[] loaded = new NativeBannerData[1];
        TapsellNativeBanner.load(activity, "feed", new AbrNativeBannerListener() {
            @Override public void onSuccess(NativeBannerData data) { loaded[0] = data; }
            @Override public void onError(int errorCode) { }
            @Override public void onNoAdAvailable() { }
            @Override public void onNoNetwork() { }
        });
        return (TapsellNativeBannerContainer) SdkTestSupport.await("native banner", () -> loaded[0]);
    }

    @Test
    public void loadedBannerBindsIntoTheTemplateAndReportsDoneOnce() {
        Activity activity = AdTestSupport.start("{'providers':{'Tapsell':{'key':'t'}},'zones':{'feed':"
                + "{'type':'NativeBanner','providers':[{'provider':'Tapsell','providerZoneId':'t-feed'}]}}}");
        TapsellNativeBannerContainer banner = load(activity);
        TapsellNativeBannerData ad = banner.getNativeAd();
        // The expected title carries the provider zone id, so it shows which zone was loaded.
        assertEquals("Ad of t-feed", ad.getTitle());

        FrameLayout parent = new FrameLayout(activity);
        // simple_list_item_2 supplies two TextViews, text1 and text2, used here as the title and
        // description slots; the template is inflated into parent.
        TapsellNativeBannerView view = new TapsellNativeBanner.Builder()
                .setContentViewTemplate(android.R.layout.simple_list_item_2)
                .setTitleId(android.R.id.text1).setDescriptionId(android.R.id.text2)
                .setParentView(parent).inflateTemplate(activity);
        TapsellNativeBanner.bind(activity, view, banner);
        assertEquals(ad.getTitle(), ((TextView) parent.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(ad.getDescription(), ((TextView) parent.findViewById(android.R.id.text2)).getText().toString());

        // Attaching twice gives two tracker requests, but detach reports done only once.
        banner.attach(activity);
        banner.attach(activity);
        banner.detach(activity);
        List<String> tapsell = AdTestSupport.logs("Tapsell");
        assertEquals(2, tapsell.stream().filter(l -> l.startsWith("GET https://tracker.vendor.example/")).count());
        assertEquals(1, tapsell.stream().filter(l -> l.startsWith("done ")).count());
        // By this point an activity start is expected: a VIEW intent whose data is the ad's click
        // address.
        Intent click = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, click.getAction());
        assertTrue(click.getDataString().startsWith("https://ads.vendor.example/click/"));

        // A second banner detached twice without being attached adds just one more done line, for
        // two in all.
        TapsellNativeBannerContainer second = load(activity);
        second.detach(activity);
        second.detach(activity);
        assertEquals(2, AdTestSupport.logs("Tapsell").stream().filter(l -> l.startsWith("done ")).count());
    }
}
