/*
 * Checks RatioImageView's aspect-ratio measuring, and that AppBrainInitProxyProvider passes its
 * calls on to AppBrain's provider.
 */
package co.fentenex.game.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View.MeasureSpec;

import co.fentenex.game.ad.appbrain.AppBrainInitProxyProvider;
import co.fentenex.game.ad.tapsell.ratio.RatioImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatioImageViewTest {

    /**
     * A null style builds the view with no attributes; otherwise aspect_style and aspect_ratio are
     * set. Both sides are measured AT_MOST the given sizes.
     */
    private static RatioImageView measured(Activity activity, String style, String ratio, int width, int height) {
        RatioImageView view = new RatioImageView(activity, style == null ? null : Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspect_style, style).addAttribute(R.attr.aspect_ratio, ratio).build());
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        return view;
    }

    @Test
    public void measuresOneSideFromTheOtherAtItsRatio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // fixed_width keeps the width of 400 and derives the height as 400 × 0.5 = 200.
        RatioImageView wide = measured(activity, "fixed_width", "0.5", 400, 1000);
        assertEquals(400, wide.getMeasuredWidth());
        assertEquals(200, wide.getMeasuredHeight());
        // fixed_height keeps the height of 300 and derives the width as 300 / 0.5 = 600.
        RatioImageView tall = measured(activity, "fixed_height", "0.5", 1000, 300);
        assertEquals(600, tall.getMeasuredWidth());
        assertEquals(300, tall.getMeasuredHeight());
        // With no attributes, a width of 1080 gives a height of 608 even though the height bound
        // is AT_MOST 0.
        assertEquals(608, measured(activity, null, null, 1080, 0).getMeasuredHeight());
    }

    @Test
    public void appBrainInitProxyForwardsToAppBrainsProvider() {
        // Creating the proxy is expected to start AppBrain's init provider, which logs that start.
        AppBrainInitProxyProvider proxy = Robolectric.setupContentProvider(AppBrainInitProxyProvider.class);
        assertTrue(AdTestSupport.logs("AppBrain").contains("started by init provider"));
        // getType on the proxy returns AppBrain's init type for a uri under the core init
        // authority.
        assertEquals("vnd.appbrain/init", proxy.getType(Uri.parse("content://co.calnovik.game.core.AppBrainInitProvider/x")));
    }
}
