package co.fentenex.game.ad;

/**
 * Marks the ad package's internal types. It has no members.
 */
public interface BannerAd {
}
