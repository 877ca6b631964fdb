/*
 * Stand-in for the Tapsell ad SDK (AAR only): native banners by id: ids from getAd, templates from
 * the Builder, and bindAd, which writes a loaded ad's texts into a template.
 */
package ir.tapsell.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.tapsell.sdk.AdRequestCallback;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.network.remotemodels.submodels.NativeBannerAdSuggestion;

import java.util.HashMap;
import java.util.Map;

public class TapsellNativeBannerManager {
    private static final Map<String, NativeBannerAdSuggestion> ads = new HashMap<>();

    static synchronized NativeBannerAdSuggestion keep(NativeBannerAdSuggestion ad) {
        ads.put(ad.getSuggestionId().toString(), ad);
        return ad;
    }

    public static void getAd(Context context, final String zoneId, final AdRequestCallback callback) {
        final boolean fill = !Tapsell.noFill && !Tapsell.noNetwork;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (fill) callback.onResponse(new String[]{keep(new NativeBannerAdSuggestion(zoneId)).getSuggestionId().toString()});
            else callback.onFailed(Tapsell.noNetwork ? "no network" : "no ad");
        }, Tapsell.answerDelay);
    }

    /**
     * Only title, description and call-to-action text are written in this stub, whereas Tapsell's
     * bindAd also fills the logo and images and wires up clicks.
     */
    public static void bindAd(Context context, TapsellNativeBannerViewManager view, String zoneId, String adId) {
        NativeBannerAdSuggestion ad;
        synchronized (TapsellNativeBannerManager.class) {
            ad = ads.get(adId);
        }
        if (ad == null) return;
        setText(view.root, view.titleId, ad.getTitle());
        setText(view.root, view.descriptionId, ad.getDescription());
        setText(view.root, view.callToActionId, ad.getCreative().getCallToActionText());
    }

    private static void setText(View root, int id, String text) {
        View v = id == 0 ? null : root.findViewById(id);
        if (v instanceof TextView) ((TextView) v).setText(text);
    }

    public static class Builder {
        private int titleId, descriptionId, callToActionId, contentLayout;
        private ViewGroup parent;

        /**
         * Logo, sponsored, clickable, install-template and banner ids are all ignored in this
         * stub, whereas the Tapsell builder uses them for the views it binds.
         */
        public void setLogoId(int id) {
        }

        public void setTitleId(int id) {
            titleId = id;
        }

        public void setSponsoredId(int id) {
        }

        public void setDescriptionId(int id) {
            descriptionId = id;
        }

        public void setCTAButtonId(int id) {
            callToActionId = id;
        }

        public void setClickableViewId(int id) {
        }

        public void setContentViewTemplate(int layoutResId) {
            contentLayout = layoutResId;
        }

        public void setAppInstallationViewTemplate(int layoutResId) {
        }

        public void setParentView(ViewGroup parentView) {
            parent = parentView;
        }

        public void setBannerId(int id) {
        }

        /** Inflates the content template, into the parent view when one is set. */
        public TapsellNativeBannerViewManager inflateTemplate(Context context) {
            View root = LayoutInflater.from(context).inflate(contentLayout, parent, false);
            if (parent != null) parent.addView(root);
            return new TapsellNativeBannerViewManager(root, titleId, descriptionId, callToActionId);
        }
    }
}
