/* Stand-in for the Tapsell ad SDK (AAR only): standard banner sizes. */
package ir.tapsell.sdk.bannerads;

public enum TapsellBannerType {
    BANNER_320x50
}
