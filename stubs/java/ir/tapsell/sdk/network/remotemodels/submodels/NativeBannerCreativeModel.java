/* Stand-in for the Tapsell ad SDK (AAR only): a native banner's creative. */
package ir.tapsell.sdk.network.remotemodels.submodels;

import java.util.List;

public class NativeBannerCreativeModel {
    private final String id;

    NativeBannerCreativeModel(String id) {
        this.id = id;
    }

    /**
     * This stub always answers Install; Tapsell returns the text served with the ad.
     */
    public String getCallToActionText() {
        return "Install";
    }

    public String getCallToActionUrl() {
        return "https://ads.vendor.example/click/" + id;
    }

    public String getPortraitStaticImageUrl() {
        return "https://ads.vendor.example/img/" + id + "-p.png";
    }

    public String getLandscapeStaticImageUrl() {
        return "https://ads.vendor.example/img/" + id + "-l.png";
    }

    public List<String> getThirdPartyTrackingUrls() {
        return List.of("https://tracker.vendor.example/t/" + id);
    }
}
