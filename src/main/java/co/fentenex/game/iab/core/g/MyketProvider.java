/*
 * Supplies the Myket store name, bind action and package that ServiceProvider uses to locate and
 * bind its billing service.
 */
package co.fentenex.game.iab.core.g;

import android.content.Context;

public class MyketProvider extends ServiceProvider {

    @Override
    public String getStoreName() {
        return "Myket";
    }

    @Override
    public String getBindAction() {
        return "ir.mservices.market.InAppBillingService.BIND";
    }

    @Override
    public String getServicePackage(Context context) {
        return "ir.mservices.market";
    }

}
