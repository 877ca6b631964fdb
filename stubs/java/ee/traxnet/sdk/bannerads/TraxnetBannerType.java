/* Stand-in for the Traxnet ad SDK (AAR only): standard banner sizes. */
package ee.traxnet.sdk.bannerads;

public enum TraxnetBannerType {
    BANNER_320x50
}
