/*
 * Zone type names that AdLoader compares exactly against ZoneConfig.getType(), so config values
 * must match these strings, case included.
 */
package co.fentenex.game.ad.core;

import co.calnovik.game.core.StudioMarker;

public class AdZoneTypes implements StudioMarker {
    public static final String TYPE_INTERSTITIAL = "Interstitial";
    public static final String TYPE_REWARDED_VIDEO = "RewardedVideo";
    public static final String TYPE_BANNER = "Banner";
    public static final String TYPE_NATIVE_BANNER = "NativeBanner";
}
