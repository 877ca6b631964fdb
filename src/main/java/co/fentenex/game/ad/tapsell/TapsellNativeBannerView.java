/*
 * Wraps the SDK view manager produced by template inflation so it can travel as a BannerAd and be
 * handed back to bind.
 */
package co.fentenex.game.ad.tapsell;

import co.fentenex.game.ad.BannerAd;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

public class TapsellNativeBannerView implements BannerAd
{
    private TapsellNativeBannerViewManager view;

    public TapsellNativeBannerView(TapsellNativeBannerViewManager view)
    {
        this.view = view;
    }

    public TapsellNativeBannerViewManager getView()
    {
        return view;
    }
}
