/*
 * Tests the AdMob rewarded-video mediation adapter TellalinCustomRewardedVideo by calling
 * initialize, loadAd and showVideo on it and recording every listener callback. A dynamic proxy
 * plays the AdMob listener. It asserts that each callback arrives on the main looper, then logs
 * the callback's name and its second argument into events. Each step idles the main looper before
 * the test compares events with the expected sequence. The adapter gets its parameters as a JSON
 * string. Static switches on TellalinAds, and the consent status, steer the outcomes.
 */
package com.tellalin.wrapper.thirdparty.AdMob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.tellalin.TellalinAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Drives the adapter as AdMob's mediation does. */
@RunWith(RobolectricTestRunner.class)
public class TellalinCustomRewardedVideoTest {
    /**
     * The app id is padded with spaces, and the first test still expects initialization to succeed
     * with it. A blank key in the second test fails, so whitespace-only values count as missing.
     */
    private static final String PARAMS =
            "{\"TELLALIN_APP_ID\":\" app1 \",\"TELLALIN_SEC_KEY\":\"key1\",\"TELLALIN_REWARD_NAME\":\"coins\"}";
    private final List<String> events = new ArrayList<>();
    /**
     * setup() drives the activity through create, start and resume, giving the adapter a live
     * Activity; the Application context in the second test is expected to be rejected.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Records each listener call (name, then the error code or the reward), on the main thread. */
    private final MediationRewardedVideoAdListener listener = (MediationRewardedVideoAdListener)
            Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {MediationRewardedVideoAdListener.class}, (p, m, a) -> {
                        assertSame(Looper.getMainLooper(), Looper.myLooper());
                        // Callbacks pass the adapter first, then an error code or a RewardItem.
                        // For example, onAdFailedToLoad(adapter, 3) logs "onAdFailedToLoad 3",
                        // onRewarded with type coins and amount 2 logs "onRewarded coins 2", and
                        // one-argument callbacks log their name only.
                        Object x = a.length > 1 ? a[1] : null;
                        events.add(m.getName() + (x instanceof RewardItem
                                ? " " + ((RewardItem) x).getType() + " " + ((RewardItem) x).getAmount()
                                : x == null ? "" : " " + x));
                        // Every listener method returns void, so null is the only value needed.
                        return null;
                    });

    /**
     * Puts the JSON under "parameter" in the server extras and also passes it as the third
     * argument, then idles the main looper so callbacks posted there are in events on return.
     */
    private TellalinCustomRewardedVideo initialize(Context context, String params) {
        Bundle serverExtras = new Bundle();
        serverExtras.putString("parameter", params);
        TellalinCustomRewardedVideo adapter = new TellalinCustomRewardedVideo();
        adapter.initialize(context, null, params, listener, serverExtras, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    @Test
    public void initializeLoadsAndShowVideoPlaysThroughWithReward() {
        TellalinCustomRewardedVideo adapter = initialize(activity, PARAMS);
        // Initialize alone produces both callbacks, so the adapter requests an ad right after a
        // successful initialization.
        assertEquals(List.of("onInitializationSucceeded", "onAdLoaded"), events);
        adapter.showVideo();
        shadowOf(Looper.getMainLooper()).idle();
        // The reward type "coins" comes from TELLALIN_REWARD_NAME; the amount 2 is what the ad
        // reports, not a value in PARAMS.
        assertEquals(List.of("onInitializationSucceeded", "onAdLoaded", "onAdOpened", "onVideoStarted",
                "onRewarded coins 2", "onAdClosed"), events);
    }

    @Test
    public void badParametersOrContextFailInitializationAndNoFillFailsLoad() {
        // Three failures: a missing app id, a blank secret key, and a non-Activity context each
        // give AdMob's error code 1, invalid request.
        assertFalse(initialize(activity, "{\"TELLALIN_SEC_KEY\":\"key1\"}").isInitialized());
        assertFalse(initialize(activity, "{\"TELLALIN_APP_ID\":\"app1\",\"TELLALIN_SEC_KEY\":\" \"}").isInitialized());
        assertFalse(initialize(RuntimeEnvironment.getApplication(), PARAMS).isInitialized());
        assertEquals(List.of("onInitializationFailed 1", "onInitializationFailed 1", "onInitializationFailed 1"),
                events);
        events.clear();
        // The no-fill switch is static, so it is turned off right after this initialize to keep it
        // from affecting later calls.
        TellalinAds.VideoAd.setNoFill(true);
        initialize(activity, PARAMS);
        TellalinAds.VideoAd.setNoFill(false);
        // Initialization still succeeds; only the load fails, with AdMob's code 3, no fill.
        assertEquals(List.of("onInitializationSucceeded", "onAdFailedToLoad 3"), events);
    }

    @Test
    public void consentStatusReachesTellalinOnInitializeAndLoad() {
        ConsentInformation consent = ConsentInformation.getInstance(activity);
        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        TellalinCustomRewardedVideo adapter = initialize(activity, PARAMS);
        // PERSONALIZED at initialize makes GDPR applicable with consent available.
        assertTrue(TellalinAds.getDataAccessConsent().isGDPRApplicable());
        assertTrue(TellalinAds.getDataAccessConsent().isGDPRConsentAvailable());
        consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        adapter.loadAd(null, new Bundle(), new Bundle());
        // UNKNOWN is set after the last adapter call, so the assertions below reflect the
        // NON_PERSONALIZED status read by loadAd: still applicable, but consent no longer
        // available.
        consent.setConsentStatus(ConsentStatus.UNKNOWN);
        assertTrue(TellalinAds.getDataAccessConsent().isGDPRApplicable());
        assertFalse(TellalinAds.getDataAccessConsent().isGDPRConsentAvailable());
    }
}
