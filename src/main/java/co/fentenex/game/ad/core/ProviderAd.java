/*
 * Base for the ad object a provider returns, carrying an id that getProviderId fills with a random
 * UUID on first read when none was set; make builds a plain instance with no extra data.
 */
package co.fentenex.game.ad.core;

import java.util.UUID;

public abstract class ProviderAd {

    private String providerId;

    public static ProviderAd make() {
        return make(null);
    }

    public static ProviderAd make(String providerId) {
        ProviderAd result = new DefaultAdItem();
        result.setProviderId(providerId);
        return result;
    }

    public String getProviderId() {
        if (providerId == null)
            providerId = UUID.randomUUID().toString();
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    private static class DefaultAdItem extends ProviderAd { }
}
