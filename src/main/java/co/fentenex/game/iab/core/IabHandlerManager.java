/*
 * Keeps four store providers keyed by name and routes the whole BillingApi through one of them.
 * The first connect asks the StoreResolver for an ordered list of names and tries each in turn,
 * keeping the first provider whose own connect succeeds. The choice is made once: later calls to
 * connect neither resolve again nor retry, even when no store was found. A successful connect must
 * come before the billing calls, because they go straight to currentStore.
 */
package co.fentenex.game.iab.core;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import co.fentenex.game.iab.core.g.CafeBazaarProvider;
import co.fentenex.game.iab.core.g.DirectProvider;
import co.fentenex.game.iab.core.g.GooglePlayProvider;
import co.fentenex.game.iab.core.g.MyketProvider;
import co.calnovik.game.core.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delegates every billing call to the single store chosen by connect.
 */
public class IabHandlerManager implements BillingApi {
    private static final String TAG = "IabHandlerManager";

    private StoreResolver nameSource;
    /**
     * The keys must match the names returned by the resolver exactly; a name with no entry here is
     * skipped.
     */
    private Map<String, BillingApi> stores;
    /**
     * Stays null until the first connect. Once it is set, connect treats resolution as done.
     */
    private List<String> storeNames;
    private BillingApi currentStore;

    public IabHandlerManager(StoreResolver source) {
        this.storeNames = null;
        this.currentStore = null;
        this.nameSource = source;
        this.stores = new HashMap<>();
        this.stores.put("GooglePlay", new GooglePlayProvider());
        this.stores.put("Direct", new DirectProvider());
        this.stores.put("CafeBazaar", new CafeBazaarProvider());
        this.stores.put("Myket", new MyketProvider());
    }

    @Override
    public String getStoreName() {
        if (this.currentStore != null) {
            return this.currentStore.getStoreName();
        }
        return null;
    }

    @Override
    public void disconnect(Context context) {
        // Every provider is disconnected, not just the selected one, in no fixed order.
        for (BillingApi billingApi : this.stores.values()) {
            billingApi.disconnect(context);
        }
    }

    @Override
    public boolean connect(Context context) {
        synchronized (this) {
            // With names GooglePlay then Myket, where GooglePlay fails to connect, Myket is tried
            // next and becomes current if it connects.
            if (this.storeNames == null) {
                this.storeNames = nameSource.resolveStores();
                Logger.info(TAG, "Store names: " + this.storeNames);
                // The first store in the resolved order that can be selected wins
                for (String name : this.storeNames) {
                    BillingApi store = null;
                    if (this.stores.containsKey(name)) {
                        store = this.stores.get(name);
                    }
                    if (store != null && store.connect(context)) {
                        Logger.info(TAG, "currentStore: " + store.getStoreName());
                        this.currentStore = store;
                        break;
                    }
                }
            }
        }
        // Read after leaving the lock, and reports only whether some store was chosen, not whether
        // this particular call chose it.
        return this.currentStore != null;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        // Each forwarding method requires a prior successful connect, since currentStore is
        // dereferenced directly.
        return this.currentStore.consumePurchase(apiVersion, packageName, purchaseToken);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String itemType, String developerPayload) throws RemoteException {
        return this.currentStore.getBuyIntent(apiVersion, packageName, sku, itemType, developerPayload);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String itemType, String continuationToken) throws RemoteException {
        return this.currentStore.getPurchases(apiVersion, packageName, itemType, continuationToken);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String itemType, Bundle skusBundle) throws RemoteException {
        return this.currentStore.getSkuDetails(apiVersion, packageName, itemType, skusBundle);
    }

    @Override
    public int stub(int apiVersion, String packageName, String itemType) throws RemoteException {
        return this.currentStore.stub(apiVersion, packageName, itemType);
    }
}
