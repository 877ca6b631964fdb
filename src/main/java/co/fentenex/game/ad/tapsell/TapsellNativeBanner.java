/*
 * Connects the game to the Tapsell native banner SDK in three steps. Builder records which view
 * ids and layout templates the SDK should use and inflates them into a TapsellNativeBannerView.
 * load asks FenteNexAd for ad content and relays the outcome to the game's listener. bind then
 * fills the inflated view with the loaded NativeBannerData. A banner needs both an inflated view
 * and loaded data before bind can be called.
 */
package co.fentenex.game.ad.tapsell;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import co.fentenex.game.ad.FenteNexAd;
import co.fentenex.game.ad.banner.model.NativeBannerData;
import co.fentenex.game.ad.callback.AbrNativeBannerListener;
import co.fentenex.game.ad.callback.internal.NativeBannerRequestCallback;
import co.calnovik.game.core.StudioMarker;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;

public class TapsellNativeBanner implements StudioMarker
{
    /**
     * Thin facade over the SDK builder: every setter forwards its argument and returns this, so
     * calls can be chained in any order before inflateTemplate.
     */
    public static class Builder implements StudioMarker
    {
        /**
         * One SDK builder per Builder instance, so settings from successive setter calls
         * accumulate on it and all apply when the template is inflated.
         */
        private TapsellNativeBannerManager.Builder builder = new TapsellNativeBannerManager.Builder();

        public Builder setLogoId(int logoId)
        {
            builder.setLogoId(logoId);
            return this;
        }

        public Builder setTitleId(int titleId)
        {
            builder.setTitleId(titleId);
            return this;
        }

        public Builder setSponsoredId(int sponsoredId)
        {
            builder.setSponsoredId(sponsoredId);
            return this;
        }

        public Builder setDescriptionId(int descriptionId)
        {
            builder.setDescriptionId(descriptionId);
            return this;
        }

        public Builder setCTAButtonId(int callToActionId)
        {
            builder.setCTAButtonId(callToActionId);
            return this;
        }

        public Builder setClickableViewId(int clickableViewId)
        {
            builder.setClickableViewId(clickableViewId);
            return this;
        }

        public Builder setContentViewTemplate(int layoutResId)
        {
            builder.setContentViewTemplate(layoutResId);
            return this;
        }

        public Builder setAppInstallationViewTemplate(int layoutResId)
        {
            builder.setAppInstallationViewTemplate(layoutResId);
            return this;
        }

        public Builder setParentView(ViewGroup parentView){
            builder.setParentView(parentView);
            return this;
        }

        public Builder setBannerId(int bannerContainerId)
        {
            builder.setBannerId(bannerContainerId);
            return this;
        }

        /**
         * Inflation uses whatever settings were made before this call; the SDK's view manager is
         * wrapped so callers only deal with this module's type.
         */
        public TapsellNativeBannerView inflateTemplate(Context context){
            return new TapsellNativeBannerView(builder.inflateTemplate(context));
        }
    }

    /**
     * Routes the request through FenteNexAd and forwards each of the four outcomes unchanged;
     * listener is not null-checked, so a null one fails only when a callback fires.
     */
    static public void load(final Activity activity, final String placementId, final AbrNativeBannerListener listener)
    {
        // The anonymous callback captures the listener, so the outcome reaches it whenever
        // FenteNexAd reports back rather than inside this call.
        FenteNexAd.getInstance().requestNativeBanner(activity, placementId, new NativeBannerRequestCallback()
        {

            @Override
            public void onSuccess(NativeBannerData banner)
            {
                listener.onSuccess(banner);
            }

            @Override
            public void onNoAdAvailable()
            {
                listener.onNoAdAvailable();
            }

            @Override
            public void onError(int errorId)
            {
                listener.onError(errorId);
            }

            @Override
            public void onNoNetwork()
            {
                listener.onNoNetwork();
            }
        });
    }

    /**
     * Hands the SDK the view manager from an earlier inflateTemplate together with the loaded
     * text; banner and data are dereferenced directly, so neither may be null.
     */
    static public void bind(Activity activity, TapsellNativeBannerView banner, NativeBannerData data)
    {
        TapsellNativeBannerManager.bindAd(activity, banner.getView(), data.getDescription(), data.getTitle());
    }

}
