/*
 * Declares the in-app billing binder contract and a hand-written Binder for it. BillingStub
 * answers incoming transactions: it decodes the arguments from the Parcel by a per-method
 * signature string, calls the matching abstract method and encodes the result. Its Proxy does the
 * reverse for a binder in another process: it encodes the arguments, calls transact and decodes
 * the reply. Both sides share SIGNATURES and the DESCRIPTOR token, so the method order, the
 * signatures and the dispatch switch must change together.
 */
package co.fentenex.game.iab.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The in-app billing binder interface that the stores, DirectIabService and the SDK's own billing
 * service answer.
 */
public interface BillingService extends IInterface {
    /**
     * Sent as the interface token by every proxy call and checked by onTransact, so both processes
     * must use this exact string.
     */
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    /**
     * Each method's transaction index is fixed by SIGNATURES, dispatch and the Proxy's call index,
     * which follow this declaration order: isBillingSupported is 0, and
     * isBillingSupportedExtraParams is 9.
     */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    int stub(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) throws RemoteException;

    Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) throws RemoteException;

    int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) throws RemoteException;

    /**
     * The binder side. Transaction FIRST_CALL_TRANSACTION + n is the n-th method above; its
     * parcel holds the arguments in order, the reply the result.
     */
    abstract class BillingStub extends Binder implements BillingService {
        /** Per method: the result kind, then the argument kinds (i int, s String, l String list, b Bundle). */
        private static final String[] SIGNATURES = {"iiss", "bissb", "bissss", "bisss", "iiss", "iiss", "bislsss", "bissssb", "bisssb", "iissb"};

        /**
         * attachInterface lets queryLocalInterface find this stub, which is what lets asInterface
         * skip parceling inside the same process.
         */
        public BillingStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a proxy over transact.
         */
        public static BillingService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A null binder gives null, and a same-process stub is returned as is, so its calls
            // are direct Java calls; any other binder is wrapped in a Proxy.
            return local instanceof BillingService ? (BillingService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int index = code - FIRST_CALL_TRANSACTION;
            // Codes outside the ten known methods fall to Binder's own handling.
            if (index < 0 || index >= SIGNATURES.length) return super.onTransact(code, data, reply, flags);
            // Reads the token the Proxy wrote first and throws SecurityException if it is not
            // DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            // One slot per argument: the signature length minus the result character. For code
            // FIRST_CALL_TRANSACTION + 2, "bissss" gives five slots (an int, then four Strings),
            // dispatched to getBuyIntent and answered with a Bundle.
            Object[] a = new Object[SIGNATURES[index].length() - 1];
            for (int i = 0; i < a.length; i++) a[i] = read(data, SIGNATURES[index].charAt(i + 1));
            Object result = dispatch(index, a);
            // writeNoException comes before the value because the Proxy calls readException before
            // reading the result.
            reply.writeNoException();
            write(reply, SIGNATURES[index].charAt(0), result);
            return true;
        }

        @SuppressWarnings("unchecked")
        private Object dispatch(int index, Object[] a) throws RemoteException {
            // Every signature's arguments start with an int and a String, so apiVersion and
            // packageName are read the same way for all ten methods.
            int v = (Integer) a[0];
            String p = (String) a[1];
            switch (index) {
                case 0: return isBillingSupported(v, p, (String) a[2]);
                case 1: return getSkuDetails(v, p, (String) a[2], (Bundle) a[3]);
                case 2: return getBuyIntent(v, p, (String) a[2], (String) a[3], (String) a[4]);
                case 3: return getPurchases(v, p, (String) a[2], (String) a[3]);
                case 4: return consumePurchase(v, p, (String) a[2]);
                case 5: return stub(v, p, (String) a[2]);
                case 6: return getBuyIntentToReplaceSkus(v, p, (List<String>) a[2], (String) a[3], (String) a[4], (String) a[5]);
                case 7: return getBuyIntentExtraParams(v, p, (String) a[2], (String) a[3], (String) a[4], (Bundle) a[5]);
                case 8: return getPurchaseHistory(v, p, (String) a[2], (String) a[3], (Bundle) a[4]);
                // Only index 9 reaches default, since onTransact has already rejected other
                // values.
                default: return isBillingSupportedExtraParams(v, p, (String) a[2], (Bundle) a[3]);
            }
        }

        private static Object read(Parcel parcel, char kind) {
            switch (kind) {
                case 'i': return parcel.readInt();
                case 's': return parcel.readString();
                case 'l': return parcel.createStringArrayList();
                // A Bundle is preceded by an int flag: 0 means null, and otherwise the Bundle
                // follows; write uses the same layout.
                default: return parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
            }
        }

        @SuppressWarnings("unchecked")
        private static void write(Parcel parcel, char kind, Object value) {
            // The branches mirror read: i, s and l, and any other kind is a nullable Bundle.
            if (kind == 'i') {
                parcel.writeInt((Integer) value);
            } else if (kind == 's') {
                parcel.writeString((String) value);
            } else if (kind == 'l') {
                parcel.writeStringList((List<String>) value);
            } else if (value == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                ((Bundle) value).writeToParcel(parcel, 0);
            }
        }

        /** Sends each call through transact to a binder of another process. */
        private static class Proxy implements BillingService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this wrapper.
                return remote;
            }

            /**
             * index selects both the transaction code and the signature that encodes args and
             * decodes the reply, so args must follow that signature's argument characters in
             * order.
             */
            private Object call(int index, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (int i = 0; i < args.length; i++) write(data, SIGNATURES[index].charAt(i + 1), args[i]);
                    // Flags 0 makes this a blocking two-way call that waits for the reply.
                    remote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    // Rethrows any exception the remote side wrote before the result is read.
                    reply.readException();
                    return read(reply, SIGNATURES[index].charAt(0));
                } finally {
                    // The parcels come from a pool and are recycled even when transact or decoding
                    // throws.
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                // Index 0 with "iiss" writes an int and two Strings and reads back an int.
                return (Integer) call(0, apiVersion, packageName, type);
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
                return (Bundle) call(1, apiVersion, packageName, type, skusBundle);
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                return (Bundle) call(2, apiVersion, packageName, sku, type, developerPayload);
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                return (Bundle) call(3, apiVersion, packageName, type, continuationToken);
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                return (Integer) call(4, apiVersion, packageName, purchaseToken);
            }

            @Override
            public int stub(int apiVersion, String packageName, String type) throws RemoteException {
                return (Integer) call(5, apiVersion, packageName, type);
            }

            @Override
            public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String developerPayload) throws RemoteException {
                return (Bundle) call(6, apiVersion, packageName, oldSkus, sku, type, developerPayload);
            }

            @Override
            public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) throws RemoteException {
                return (Bundle) call(7, apiVersion, packageName, sku, type, developerPayload, extraParams);
            }

            @Override
            public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) throws RemoteException {
                return (Bundle) call(8, apiVersion, packageName, type, continuationToken, extraParams);
            }

            @Override
            public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) throws RemoteException {
                return (Integer) call(9, apiVersion, packageName, type, extraParams);
            }
        }
    }
}
