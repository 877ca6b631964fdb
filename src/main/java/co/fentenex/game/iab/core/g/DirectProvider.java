/*
 * Supplies the Direct store's name and bind action; the service package is this app's own, so
 * binding looks for the billing service inside the app.
 */
package co.fentenex.game.iab.core.g;

import android.content.Context;

public class DirectProvider extends ServiceProvider {

    @Override
    public String getStoreName() {
        return "Direct";
    }

    @Override
    public String getBindAction() {
        return "co.fentenex.game.directiab.InAppBillingService.BIND";
    }

    @Override
    public String getServicePackage(Context context) {
        return context.getPackageName();
    }
}
