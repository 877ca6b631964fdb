package co.calnovik.game.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import co.calnovik.game.core.FenteNex;
import co.fentenex.game.ad.FenteNexAd;
import co.fentenex.game.ad.callback.AbrBannerListener;
import co.fentenex.game.ad.callback.AbrRequestAdCallback;
import co.fentenex.game.ad.callback.AbrShowAdCallback;
import co.fentenex.game.ad.core.AdItem;
import co.fentenex.game.ad.core.BannerView;

/**
 * A game's screen: starts the SDK with its keys, puts a banner on the screen, and once the SDK is
 * ready asks for an interstitial of its level-end zone and shows it. It prints what happens.
 */
public class ExampleGameActivity extends Activity {
    static final String INTERSTITIAL_ZONE = "level-end";
    static final String BANNER_ZONE = "home-banner";

    private final Handler handler = new Handler(Looper.getMainLooper());
    boolean adClosed;
    boolean bannerFilled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FenteNex.initialize("example-api-key", "example-sign-key", this);

        BannerView banner = new BannerView(this);
        banner.setZoneId(BANNER_ZONE);
        banner.setListener(new AbrBannerListener() {
            @Override public void onRequestFilled() { bannerFilled = true; print("banner filled"); }
            @Override public void onError(int errorCode) { print("banner error " + errorCode); }
            @Override public void onNoAdAvailable() { print("banner: no ad available"); }
            @Override public void onNoNetwork() { print("banner: no network"); }
        });
        FrameLayout screen = new FrameLayout(this);
        screen.addView(banner);
        setContentView(screen);

        whenReady();
    }

    /** The SDK is ready once it is initialized and the backend's config names the ad zones. */
    private void whenReady() {
        if (!FenteNex.getInstance().isInitialized()
                || FenteNex.getInstance().getConfigManager().getConfigStore().getConfig().getAdConfig() == null) {
            handler.postDelayed(this::whenReady, 100);
            return;
        }
        print("SDK started, config version " + FenteNex.getInstance().getConfigManager().getConfigVersion());
        FenteNexAd.initialize(this);
        FenteNexAd.getAdManager().requestAd(this, INTERSTITIAL_ZONE, new AbrRequestAdCallback() {
            @Override public void onAdReady(AdItem adItem) {
                print("interstitial ready from " + adItem.getProviderName());
                adItem.show(ExampleGameActivity.this, showCallback);
            }
            @Override public void onError(int code, String message) { print("request error " + code + ": " + message); }
            @Override public void onNoAdAvailable() { print("no interstitial available"); }
            @Override public void onNoNetwork() { print("no network"); }
        });
    }

    private final AbrShowAdCallback showCallback = new AbrShowAdCallback() {
        @Override public void onAdOpened() { print("interstitial opened"); }
        @Override public void onAdClosed(boolean rewarded) { adClosed = true; print("interstitial closed"); }
        @Override public void onError(int code, String message) { print("show error " + code + ": " + message); }
        @Override public void onReward(AdItem ad, String rewardData) { print("reward " + rewardData); }
    };

    private static void print(String line) {
        System.out.println("[example] " + line);
    }
}
