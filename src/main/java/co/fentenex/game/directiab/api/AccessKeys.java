package co.fentenex.game.directiab.api;

import co.fentenex.game.directiab.callback.ResultCallback;
import co.calnovik.game.core.model2.ApiResponse;
import co.calnovik.game.core.util.PrefsHelper;

public class AccessKeys {

    public static String getAccessKey() {
        return PrefsHelper.getInstance().readStoredString("DirectIab_AccessKey");
    }

    public static void requestAccess(String packageName, ResultCallback<ApiResponse> callback) {

    }

    public static void requestAccessWithToken(String packageName, String token, ResultCallback<ApiResponse> callback) {

    }
}
