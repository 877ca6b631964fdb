/*
 * Supplies the CafeBazaar store name, bind action and package that ServiceProvider uses to find
 * and bind that store's billing service.
 */
package co.fentenex.game.iab.core.g;

import android.content.Context;

public class CafeBazaarProvider extends ServiceProvider {

    @Override
    public String getStoreName() {
        return "CafeBazaar";
    }

    @Override
    public String getBindAction() {
        return "ir.cafebazaar.pardakht.InAppBillingService.BIND";
    }

    @Override
    public String getServicePackage(Context context) {
        return "com.farsitel.bazaar";
    }

}
