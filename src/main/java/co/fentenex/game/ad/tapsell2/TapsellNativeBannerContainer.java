/*
 * Native-banner data for one Tapsell suggestion, with optional TapsellNativeBannerData that is
 * null on the fallback load path. attach goes through the helper's handleClick, which fires
 * tracking, reports done and opens the call-to-action. detach only reports done. Both are skipped
 * when the data is missing or the wrapper class is absent.
 */
package co.fentenex.game.ad.tapsell2;

import android.app.Activity;

import co.fentenex.game.ad.banner.model.NativeBannerData;

public class TapsellNativeBannerContainer extends NativeBannerData {
    private TapsellNativeBannerData nativeAd;

    public TapsellNativeBannerContainer(String suggestionId, String zoneId, TapsellNativeBannerData nativeAd) {
        super(suggestionId, zoneId);
        // May be null; attach and detach check for that before touching the Tapsell ad.
        this.nativeAd = nativeAd;
        getNativeAd();
    }

    @Override
    public void attach(Activity activity) {
        if (nativeAd != null && TapsellNativeBannerHelper.checkTapsellClasses()) {
            TapsellNativeBannerHelper.handleClick(nativeAd.getNativeAd(), activity);
        }
    }

    @Override
    public void detach(Activity activity) {
        if (nativeAd != null && TapsellNativeBannerHelper.checkTapsellClasses()) {
            TapsellNativeBannerHelper.reportDone(nativeAd.getNativeAd(), activity);
        }
    }

    public TapsellNativeBannerData getNativeAd() {
        return nativeAd;
    }


}
