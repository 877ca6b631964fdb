package co.calnovik.game.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import co.calnovik.game.core.callback.DoneCallback;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * The device's identity for the backend: an install id made once and kept, the device id that
 * the remote config hands out (kept too), the advertising id when Google Play services are
 * present, and the Android id as client token.
 */
public class DeviceInfoHelper {
    private String appInstallId;
    private String deviceId;
    private String adId;
    private String clientToken;

    /**
     * Reads the kept ids and, on a background thread, the advertising id; then calls done there.
     */
    @SuppressLint("HardwareIds")
    public void initialize(final Context context, final DoneCallback callback) {
        final Context appContext = context.getApplicationContext();
        PrefsHelper prefs = PrefsHelper.getInstance();
        appInstallId = prefs.readString(appContext, "appInstallId");
        if (TextUtil.isNullOrEmpty(appInstallId)) {
            appInstallId = UUID.randomUUID().toString();
            prefs.writeString(appContext, "appInstallId", appInstallId);
        }
        deviceId = prefs.readString(appContext, "deviceId");
        clientToken = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        new Thread(new Runnable() {
            @Override
            public void run() {
                adId = readAdvertisingId(appContext);
                callback.done();
            }
        }, "FenteNex-identity").start();
    }

    private static String readAdvertisingId(Context context) {
        String clientClass = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
        if (!TextUtil.isClassAvailable(clientClass)) {
            return null;
        }
        try {
            Object info = Class.forName(clientClass).getMethod("getAdvertisingIdInfo", Context.class)
                    .invoke(null, context);
            Method getId = info.getClass().getMethod("getId");
            return (String) getId.invoke(info);
        } catch (Exception e) {
            Logger.warn("DeviceInfoHelper", "Advertising id not available: " + e);
            return null;
        }
    }

    /**
     * Keeps the device id that the backend assigned.
     */
    public void setDeviceId(Context context, String deviceId) {
        this.deviceId = deviceId;
        PrefsHelper.getInstance().writeString(context, "deviceId", deviceId);
    }

    public String getAppInstallId() {
        return appInstallId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAdId() {
        return adId;
    }

    public String getClientToken() {
        return clientToken;
    }
}
