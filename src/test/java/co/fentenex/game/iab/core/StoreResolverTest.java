/*
 * Checks how StoreResolver orders billing stores from three inputs: the app's store meta-data, the
 * SIM country, and the remote config's directFallback flag. It also checks that IabHandlerManager
 * connects to the "Direct" store when the first store in that order is absent or refuses the bind.
 * The resolve helper sets up each case. It writes the meta-data and the SIM country, then starts
 * the SDK with a new config, then asks a fresh StoreResolver. Setup comes from the IabManagerTest
 * helpers and from SdkTestSupport.
 */
package co.fentenex.game.iab.core;

import static co.fentenex.game.iab.core.IabManagerTest.onWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import co.calnovik.game.core.SdkTestSupport;
import co.fentenex.game.directiab.core.DirectIabService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreResolverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * resolve pre-increments this before building each config, so the first config sent carries
     * version 2, the next 3, and so on.
     */
    private int configVersion = 1;

    @Test
    public void storeMetaDataAndCountryPickTheStores() {
        SdkTestSupport.backend();
        // With directFallback false each case yields exactly one store: the meta-data store,
        // unless the country changes it as in the GooglePlay/"ir" case below.
        assertEquals(Collections.singletonList("CafeBazaar"), resolve("CafeBazaar", "ir", false));
        assertEquals(Collections.singletonList("Myket"), resolve("Myket", "us", false));
        assertEquals(Collections.singletonList("GooglePlay"), resolve("GooglePlay", "us", false));
        // GooglePlay meta-data on an "ir" SIM resolves to Direct alone, so the country overrides
        // the GooglePlay choice rather than adding to it.
        assertEquals(Collections.singletonList("Direct"), resolve("GooglePlay", "ir", false));
        // Turning directFallback on appends Direct after the chosen store as a second candidate.
        assertEquals(Arrays.asList("Myket", "Direct"), resolve("Myket", "us", true));
    }

    @Test
    public void directIsUsedWhenTheFirstStoreIsMissingOrRefusesTheBind() throws Exception {
        SdkTestSupport.backend().addProduct("gems", 5000);
        // Only sets up Myket meta-data, a "us" SIM and directFallback true; the returned list is
        // ignored because each IabHandlerManager below builds its own StoreResolver.
        resolve("Myket", "us", true);
        // Only the Direct billing service is registered for binding here, so Myket is missing and
        // the manager has to move on to the second store in the list.
        Intent bind = new Intent("co.fentenex.game.directiab.InAppBillingService.BIND").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, DirectIabService.class),
                Robolectric.setupService(DirectIabService.class).onBind(bind));

        IabHandlerManager stores = new IabHandlerManager(new StoreResolver());
        assertTrue(onWorker(() -> stores.connect(app)));
        assertEquals("Direct", stores.getStoreName());
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Collections.singletonList("gems")));
        // The DETAILS_LIST entry naming "gems" shows the connected Direct store answered with the
        // product added to the backend above.
        assertTrue(stores.getSkuDetails(3, app.getPackageName(), "inapp", query).getStringArrayList("DETAILS_LIST").get(0).contains("\"gems\""));

        // Now Myket is registered, but its bind action is declared unbindable, so the bind is
        // refused and the manager again ends on Direct.
        IabManagerTest.registerStore(app, "ir.mservices.market", "ir.mservices.market.InAppBillingService.BIND", false);
        shadowOf(app).declareActionUnbindable("ir.mservices.market.InAppBillingService.BIND");
        IabHandlerManager refused = new IabHandlerManager(new StoreResolver());
        assertTrue(onWorker(() -> refused.connect(app)));
        assertEquals("Direct", refused.getStoreName());
    }

    private List<String> resolve(String store, String country, boolean directFallback) {
        IabManagerTest.setStoreMetaData(app, store);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(country);
        SdkTestSupport.startSdk("{\"version\":" + ++configVersion + ",\"time\":1,\"directFallback\":" + directFallback + "}");
        return new StoreResolver().resolveStores();
    }
}
