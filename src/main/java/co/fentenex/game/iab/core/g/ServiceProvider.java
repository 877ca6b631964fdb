/*
 * Binds to one store's billing service and forwards billing calls to the binder it receives, while
 * subclasses only supply the store name, bind action and service package. State moves from INIT to
 * CONNECTING when bindService accepts, then to CONNECTED or DISCONNECTED from the connection
 * callbacks, and to DISCONNECTED on disconnect. connect blocks its thread until a callback arrives
 * or the timeout passes. The forwarding methods need a successful connect first.
 */
package co.fentenex.game.iab.core.g;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import co.fentenex.game.iab.core.BillingApi;
import co.fentenex.game.iab.core.BillingService;
import co.calnovik.game.core.util.Logger;

import java.util.List;

public abstract class ServiceProvider implements BillingApi {

    // How long connect waits for the store to answer the bind.
    private static final long BIND_TIMEOUT_MILLIS = 10000;

    /**
     * Changed under this object's monitor by bindToService and the callbacks, and without it by
     * disconnect.
     */
    ConnectionState state;
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected; it is null before that, so
     * forwarding without a connect throws NullPointerException.
     */
    BillingService service;
    private ServiceConnection connection;

    public ServiceProvider() {
        service = null;
        this.state = ConnectionState.INIT;
    }

    @Override
    public boolean connect(Context context) {
        // Only INIT leads to a bind. After DISCONNECTED, while another thread is CONNECTING, or
        // when CONNECTED with no binder, this returns false without retrying.
        if (this.isConnected()) return true;
        if (this.isInit()) return this.bindToService(context);
        return false;
    }

    @Override
    public void disconnect(Context context) {
        // State changes only if unbinding succeeds. A binding whose service died or gave no binder
        // is released too.
        if (this.connection != null && !this.isInit()) {
            try {
                context.unbindService(connection);
                this.connection = null;
                this.state = ConnectionState.DISCONNECTED;
                Logger.debug("SimpleIabHelper", "Disconnected from service");
            } catch (Exception e) {
                Logger.log("SimpleIabHelper", "Failed to disconnect from service", e);
            }
        }
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        return service.consumePurchase(apiVersion, packageName, purchaseToken);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
        return service.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
        return service.getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle itemIds) throws RemoteException {
        return service.getSkuDetails(apiVersion, packageName, type, itemIds);
    }

    public abstract String getBindAction();

    public abstract String getServicePackage(Context context);

    public boolean isConnected() {
        return this.getState() == ConnectionState.CONNECTED && this.service != null;
    }

    public ConnectionState getState() {
        return this.state;
    }

    private boolean isInit() {
        return this.getState() == ConnectionState.INIT;
    }

    private boolean bindToService(Context context) {
        Logger.debug("SimpleIabHelper", "connectToService() called with: serviceName = [" + this.getStoreName() + "]");

        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    // If conversion fails, state still becomes CONNECTED, but isConnected stays
                    // false because service is null.
                    ServiceProvider.this.service = BillingService.BillingStub.asInterface(service);
                } catch (Exception e) {
                    Logger.log("SimpleIabHelper", "Failed to invoke IInAppBillingService.Stub.asInterface().", e);
                }

                synchronized (ServiceProvider.this) {
                    ServiceProvider.this.state = ConnectionState.CONNECTED;
                    ServiceProvider.this.notifyAll();
                }
                Logger.debug("SimpleIabHelper", String.format("Connected to %s service.", getStoreName()));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.debug("SimpleIabHelper", String.format("Disconnected from %s service.", getStoreName()));

                synchronized (ServiceProvider.this) {
                    ServiceProvider.this.state = ConnectionState.DISCONNECTED;
                    ServiceProvider.this.notifyAll();
                }

                service = null;
            }
        };

        // Setting both action and package restricts resolution to that store's own service.
        Intent serviceIntent = new Intent(this.getBindAction());
        serviceIntent.setPackage(this.getServicePackage(context));

        // Finally, verify that there's something that can handle the Intent.
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> services = pm.queryIntentServices(serviceIntent, 0);
        // Returning here changes no state, so it stays INIT and a later connect tries again.
        if (services == null || services.isEmpty()) {
            Logger.error("SimpleIabHelper", String.format("%s IAB service not found.", getStoreName()));
            return false;
        }

        synchronized (this) {
            // Checked again under the monitor, so two threads that both passed connect's INIT
            // check cannot both bind.
            if (this.getState() != ConnectionState.INIT) {
                Logger.error("SimpleIabHelper", String.format("%s is not in init status.", getStoreName()));
                return false;
            }

            try {
                // State is set and wait is entered while holding the monitor that both callbacks
                // need. notifyAll can therefore only run after wait releases it and cannot be
                // missed. A wait with no answer ends with false after BIND_TIMEOUT_MILLIS. If
                // bindService refuses or throws, state stays INIT.
                if (!context.bindService(serviceIntent, this.connection, Context.BIND_AUTO_CREATE)) {
                    return false;
                }
                this.state = ConnectionState.CONNECTING;
                this.wait(BIND_TIMEOUT_MILLIS);
                // True once either callback has changed the state, including to DISCONNECTED;
                // false when the wait ran out while still CONNECTING.
                return this.state != ConnectionState.CONNECTING;
            } catch (Exception e) {
                Logger.log("SimpleIabHelper", "Failed to bind service", e);
                return false;
            }
        }
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) throws RemoteException {
        return service.stub(apiVersion, packageName, type);
    }

    /**
     * INIT before the first bind, CONNECTING while connect waits, CONNECTED after the binder
     * arrives, DISCONNECTED after a lost service or unbind; only the constructor sets INIT.
     */
    enum ConnectionState {
        INIT, CONNECTING, CONNECTED, DISCONNECTED
    }
}
