/*
 * Connects the Vungle SDK to the game's AdProvider contract. setup starts the SDK once and guards
 * against overlapping starts; loadAd asks the SDK to cache a placement by its provider zone id;
 * showAd plays that placement only if it is cached and relays its start, end and error events to a
 * ShowAdCallback. isReady reports only whether the SDK has started, and banner requests are always
 * refused.
 */
package co.fentenex.game.ad.vungle;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.AdRequestCallback;
import co.fentenex.game.ad.callback.internal.BannerRequestCallback;
import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.AdItem;
import co.fentenex.game.ad.core.AdProvider;
import co.fentenex.game.ad.core.ProviderAd;
import co.calnovik.game.core.model2.config.ProviderConfig;
import co.calnovik.game.core.model2.ad.ZoneInfo;
import co.calnovik.game.core.util.Logger;

import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

//Class Needed: com.vungle.warren.PlayAdCallback, com.vungle.warren.Vungle, com.vungle.warren.LoadAdCallback, com.vungle.warren.InitCallback
public class VungleAdProvider extends AdProvider
{
    public static final String PROVIDER_NAME         = "Vungle";
    private static final String TAG                  = "VungleAdProvider";

    /**
     * Fully qualified names of the four Vungle SDK types this provider calls.
     */
    public static final String[] REQUIRED_CLASSES = new String[]{
            "com.vungle.warren.Vungle",
            "com.vungle.warren.PlayAdCallback",
            "com.vungle.warren.LoadAdCallback",
            "com.vungle.warren.InitCallback" };
    /**
     * True from the moment setup calls Vungle.init until an init callback fires or init throws, so
     * a second setup in that window returns without starting the SDK again.
     */
    private boolean initializing = false;

    @Override
    public void showAd(final Activity activity, final AdItem ad, final ShowAdCallback callback) {
        String zoneId = ad.getProvider().getProviderZoneId();
        // Only a placement already cached through loadAd can play; otherwise the caller gets error
        // code 0 at once and the SDK is not asked to play.
        if (Vungle.canPlayAd(zoneId)) {
            Vungle.playAd(zoneId, null, new PlayAdCallback() {
                @Override
                public void onAdEnd(String id, boolean completed, boolean clicked) {
                    // onAdClosed always comes first and carries the completed flag; a reward
                    // follows only when the zone type is exactly "RewardedVideo" and the video
                    // played through, so a rewarded video closed halfway gives onAdClosed(ad,
                    // false) and no reward.
                    callback.onAdClosed(ad, completed);
                    if (ad.getZoneType().equals("RewardedVideo") && completed)
                        callback.onReward(ad, ad.getZoneId());
                }

                @Override
                public void onAdStart(String id) {
                    callback.onAdOpened();
                }

                @Override
                public void onError(String id, Throwable throwable) {
                    // Playback failures use code 1, which keeps them apart from the code 0 sent
                    // when nothing was cached.
                    callback.onError(1, throwable.getLocalizedMessage());
                }
            });
        } else {
            callback.onError(0, "Ad not ready!");
        }
    }

    @Override
    public void setup(Activity activity, ProviderConfig providerConfig) {
        // The config is stored before the early return, so calling setup again after the SDK has
        // started still replaces the config.
        setProviderConfig(providerConfig);
        if (Vungle.isInitialized()) {
            return;
        }
        // isInitialized is checked outside the lock; the initializing flag is checked and set
        // inside it, so when two setup calls race only one reaches Vungle.init.
        synchronized (this) {
            if (initializing) {
                return;
            }
            initializing = true;
            try {
                Vungle.init(providerConfig.getKey(), activity.getApplicationContext(), new InitCallback() {
                    @Override
                    public void onSuccess() {
                        initializing = false;
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        initializing = false;
                    }
                    @Override
                    public void onAutoCacheAdAvailable(String placementId) {
                        // Any of the three init callbacks clears the flag, whichever one the SDK
                        // calls first.
                        initializing = false;
                    }
                });
            } catch (Exception e) {
                // A synchronous failure also clears the flag, so a later setup call can try again.
                initializing = false;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadAd(final Activity activity, final String zoneType, final ZoneInfo zoneInfo, final AdRequestCallback callback) {
        Vungle.loadAd(zoneInfo.getProviderZoneId(), new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                // The success value is an empty ProviderAd; the SDK keeps the cached ad itself,
                // and showAd finds it again by the zone id.
                callback.onSuccess(ProviderAd.make());
            }

            @Override
            public void onError(String placementId, Throwable throwable) {
                // Every load failure is reported as code 0; the SDK's message only goes to the
                // log.
                callback.onFailed(0);
                Logger.log(TAG, "vungle: unknown error! " + throwable.getLocalizedMessage());
            }
        });
    }

    @Override
    public void loadBanner(Activity activity, String zoneType, ZoneInfo zoneInfo, BannerRequestCallback callback) {
        Logger.log(TAG, "Vungle: vungle ads does not support banner ad");
        // Every banner request fails with code 102 without calling the SDK.
        callback.onError(102);
    }

    @Override
    public void applyConfig(ProviderConfig providerConfig) {
        synchronized (this) {
            // A null config is ignored and the previous one stays in place.
            if (providerConfig != null)
                setProviderConfig(providerConfig);
        }
    }

    @Override
    public boolean isReady() {
        // True as soon as the SDK has started, even if no placement has been loaded yet.
        return Vungle.isInitialized();
    }
}
