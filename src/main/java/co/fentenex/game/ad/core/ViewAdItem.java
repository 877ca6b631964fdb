/*
 * ProviderAd that also carries an Android View, set and read directly.
 */
package co.fentenex.game.ad.core;

import android.view.View;

public class ViewAdItem extends ProviderAd {

    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
