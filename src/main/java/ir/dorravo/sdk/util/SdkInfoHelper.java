package ir.dorravo.sdk.util;

import android.content.Context;

import ir.dorravo.sdk.model.session.SessionStorage;

import java.util.UUID;

/**
 * The ids the SDK keeps across starts: app id, instance id, user id, and the current session.
 */
public class SdkInfoHelper {

    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_INSTANCE_ID = "instance_id";
    private static final String KEY_USER_ID = "user_id";

    private static SessionStorage storage(Context context) {
        return StorageHelper.create(context, false);
    }

    public static String getAppId(Context context) {
        return storage(context).getString(KEY_APP_ID);
    }

    public static void setAppId(Context context, String appId) {
        storage(context).putString(KEY_APP_ID, appId);
    }

    /**
     * A random id made on first use and kept for the life of the install.
     */
    public static synchronized String getInstanceId(Context context) {
        SessionStorage storage = storage(context);
        String id = storage.getString(KEY_INSTANCE_ID);
        if (id == null) {
            id = UUID.randomUUID().toString();
            storage.putString(KEY_INSTANCE_ID, id);
        }
        return id;
    }

    /**
     * Null until the server has assigned one.
     */
    public static String getUserId(Context context) {
        return storage(context).getString(KEY_USER_ID);
    }

    public static void setUserId(Context context, String userId) {
        storage(context).putString(KEY_USER_ID, userId);
    }

    public static int getSessionNumber(Context context) {
        return storage(context).getSessionNumber();
    }

    public static String getSessionId(Context context) {
        return storage(context).getSessionId();
    }
}
