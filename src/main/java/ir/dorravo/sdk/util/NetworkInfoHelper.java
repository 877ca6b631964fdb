package ir.dorravo.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The active connection; each getter returns null when there is none or it cannot be read, e.g.
 * without the ACCESS_NETWORK_STATE permission.
 */
@SuppressWarnings("deprecation")
public class NetworkInfoHelper {

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The type's name, e.g. "WIFI" or "MOBILE".
     */
    public static String getConnectionType(Context context) {
        NetworkInfo network = activeNetwork(context);
        return network == null ? null : network.getTypeName();
    }

    public static String getNetworkOperator(Context context) {
        try {
            TelephonyManager manager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? null : manager.getNetworkOperatorName();
        } catch (Exception e) {
            return null;
        }
    }

    public static Boolean isRoaming(Context context) {
        NetworkInfo network = activeNetwork(context);
        return network == null ? null : network.isRoaming();
    }

    /**
     * The mobile subtype, e.g. "LTE"; empty for Wi-Fi.
     */
    public static String getNetworkSubtype(Context context) {
        NetworkInfo network = activeNetwork(context);
        return network == null ? null : network.getSubtypeName();
    }
}
