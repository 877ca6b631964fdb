/*
 * Android service that hands out the shared InAppBillingStub as its binder. onCreate fetches the
 * stub with the application context before any bind. onBind returns it only for the exact BIND
 * action. A missing, empty or different action is logged and yields null, so the binding client
 * receives no interface.
 */
package co.fentenex.game.directiab.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import co.calnovik.game.core.util.Logger;

public class DirectIabService extends Service {

    private final static String TAG = "DirectIabService";
    private InAppBillingStub billingStub;

    @Override public IBinder onBind(Intent intent) {
        Logger.debug(TAG, "Binding to Examplesoft iab service.");
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equals("co.fentenex.game.directiab.InAppBillingService.BIND")) {
                return billingStub;
            }
            Logger.error(TAG, "Binding failed because action is invalid, action : " + intent.getAction());
        }
        else {
            Logger.error(TAG, "Binding failed because action is empty.");
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        billingStub = InAppBillingStub.getInstance(this.getApplicationContext());
    }

}
