/*
 * Supplies the GooglePlay store name, bind action and package that ServiceProvider uses to locate
 * and bind its billing service.
 */
package co.fentenex.game.iab.core.g;

import android.content.Context;

public class GooglePlayProvider extends ServiceProvider {

    @Override
    public String getStoreName() {
        return "GooglePlay";
    }

    @Override
    public String getBindAction() {
        return "com.android.vending.billing.InAppBillingService.BIND";
    }

    @Override
    public String getServicePackage(Context context) {
        return "com.android.vending";
    }

}
