/*
 * Holds the text and image URLs of one Tapsell native-banner suggestion together with the SDK ad
 * object that handleClick and reportDone need. The constructor is package-private, so only code in
 * this package, such as TapsellNativeBannerHelper, creates it. No setters exist, so the values are
 * fixed once built.
 */
package co.fentenex.game.ad.tapsell2;

import co.calnovik.game.core.StudioMarker;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerAd;

public class TapsellNativeBannerData implements StudioMarker {

    private String title;
    private String description;
    private String callToActionText;

    private String landscapeImageUrl;
    private String portraitImageUrl;
    private String iconUrl;

    /**
     * The SDK ad object kept so that click handling and the done report can reach its ad wrapper.
     */
    private TapsellNativeBannerAd nativeAd;

    /**
     * Callers pass the portrait image URL before the landscape one, which is the reverse of the
     * field order above.
     */
    TapsellNativeBannerData(TapsellNativeBannerAd nativeAd, String title, String description,
                            String callToActionText,
                            String portraitImageUrl, String landscapeImageUrl, String iconUrl) {
        this.nativeAd = nativeAd;

        this.title = title;
        this.description = description;
        this.callToActionText = callToActionText;

        this.portraitImageUrl = portraitImageUrl;
        this.landscapeImageUrl = landscapeImageUrl;
        this.iconUrl = iconUrl;
    }

    public TapsellNativeBannerAd getNativeAd() {
        return nativeAd;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLandscapeImageUrl() {
        return landscapeImageUrl;
    }

    public String getPortraitImageUrl() {
        return portraitImageUrl;
    }

    public String getTitle() {
        return title;
    }
}
