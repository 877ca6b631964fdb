package co.calnovik.game.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.callback.DoneCallback;
import co.calnovik.game.core.callback.ResponseHandler;
import co.calnovik.game.core.http.HttpRequest;
import co.calnovik.game.core.http.HttpResponse;
import co.calnovik.game.core.model2.AppListResponse;
import co.calnovik.game.core.model2.RemoteConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reports the installed packages to the backend when the remote config asks for them
 * (sendPackages): the user's apps first, and every app when the answer says sendAllApps.
 */
public class MetaInfoHelper {
    private static final String TAG = "MetaInfoHelper";
    private final Context context;

    public MetaInfoHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Does nothing unless the current config has sendPackages. The callback, when given, runs once
     * the report is answered.
     */
    public void initialize(DoneCallback callback) {
        RemoteConfig config = FenteNex.getInstance().getConfigManager().getConfigStore().getConfig();
        if (config == null || !config.isSendPackages()) {
            return;
        }
        sendPackages(false, callback);
    }

    private void sendPackages(final boolean allApps, final DoneCallback callback) {
        List<String> packages = new ArrayList<>();
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if (allApps || (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packages.add(app.packageName);
            }
        }
        HttpRequest request = new HttpRequest()
                .post("https://sdk.gamesdk.example/api/app/list/new")
                .withBody(GsonProvider.getGson().toJson(Collections.singletonMap("packages", packages)));
        FenteNex.getInstance().getEventManager().enqueue(request, new ResponseHandler() {
            @Override
            public void onFailure(IOException exception) {
                Logger.error(TAG, "Failed to send packages: " + exception.getMessage());
            }

            @Override
            public void onResponse(HttpResponse response) {
                AppListResponse answer = null;
                if (response.isSuccessful() && response.getBody() != null) {
                    answer = GsonProvider.getGson().fromJson(response.getBody().getText(), AppListResponse.class);
                }
                if (!allApps && answer != null && answer.isSendAllApps()) {
                    sendPackages(true, callback);
                } else if (callback != null) {
                    callback.done();
                }
            }
        });
    }
}
