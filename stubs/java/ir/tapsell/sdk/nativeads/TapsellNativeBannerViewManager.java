/*
 * Stand-in for the Tapsell ad SDK (AAR only): an inflated native banner template and its view ids.
 */
package ir.tapsell.sdk.nativeads;

import android.view.View;

public class TapsellNativeBannerViewManager {
    final View root;
    final int titleId, descriptionId, callToActionId;

    TapsellNativeBannerViewManager(View root, int titleId, int descriptionId, int callToActionId) {
        this.root = root;
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        this.callToActionId = callToActionId;
    }
}
