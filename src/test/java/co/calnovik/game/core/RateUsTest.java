/*
 * Checks which store link RateUsManager.rateApp opens, given the store named in the app's manifest
 * metadata and which store app is installed. rate writes that metadata, optionally installs a
 * package, starts the SDK with no config, and returns the intent the activity then started.
 */
package co.calnovik.game.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import co.calnovik.game.core.manager.RateUsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    private static Intent rate(String store, String installedStoreApp) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        Bundle metaData = new Bundle();
        // The store name is read from the application metadata under this key, so it is written
        // here before rateApp runs.
        metaData.putString("co.fentenex.STORE", store);
        packages.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData = metaData;
        if (installedStoreApp != null) {
            PackageInfo app = new PackageInfo();
            app.packageName = installedStoreApp;
            packages.installPackage(app);
        }
        SdkTestSupport.backend();
        SdkTestSupport.startSdk(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateUsManager.rateApp(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void cafeBazaarOpensBazaarWhenInstalled() {
        Intent intent = rate("CafeBazaar", "com.farsitel.bazaar");
        assertEquals("bazaar://details?id=co.calnovik.game.core", intent.getDataString());
        // The intent is pinned to the installed store's package, not left for any app to handle.
        assertEquals("com.farsitel.bazaar", intent.getPackage());
    }

    @Test
    public void missingStoreAppsFallBackToGooglePlay() {
        assertEquals("market://details?id=co.calnovik.game.core", rate("CafeBazaar", null).getDataString());
    }

    @Test
    public void myketOpensItsCommentPageWhenInstalled() {
        // This store gets a comment page link rather than a details link.
        assertEquals("myket://comment?id=co.calnovik.game.core", rate("Myket", "ir.mservices.market").getDataString());
    }
}
