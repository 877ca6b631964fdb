/*
 * Abstracts one store's billing behind a connection. Callers read the store name, connect with a
 * Context, make the billing calls (shaped like BillingService's), then disconnect.
 */
package co.fentenex.game.iab.core;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * A store's billing calls behind a connection: connect before the calls, disconnect after.
 */
public interface BillingApi {
    String getStoreName();

    /**
     * Its boolean result is the connection outcome, for the caller to check before any billing
     * call.
     */
    boolean connect(Context context);

    void disconnect(Context context);

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    int stub(int apiVersion, String packageName, String type) throws RemoteException;
}
