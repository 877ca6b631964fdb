/*
 * Treats each response body passing through the OkHttp chain as a possible remote config. The body
 * is read into a string and parsed. If it parses, it is fed to the runtime info's config store,
 * device id and notification manager. The response is then rebuilt around the same string, so
 * later readers still get the content.
 */
package co.calnovik.game.core.http.interceptor;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import co.calnovik.game.core.manager.NotificationManager;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.model2.RemoteConfig;
import co.calnovik.game.core.util.GsonProvider;
import co.calnovik.game.core.util.TextUtil;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public class ConfigSyncInterceptor implements Interceptor {
    private RuntimeInfoManager runtimeInfo;
    private NotificationManager notificationManager;

    public ConfigSyncInterceptor(RuntimeInfoManager runtimeInfo, NotificationManager notificationManager)
    {
        this.runtimeInfo = runtimeInfo;
        this.notificationManager = notificationManager;
    }

    private RemoteConfig parseConfig(String body)
    {
        // A null or empty body and one that is not valid JSON for RemoteConfig both give null,
        // which applyConfig treats as nothing to apply.
        if (TextUtil.isNullOrEmpty(body))
        {
            return null;
        }
        try
        {
            return GsonProvider.getGson().fromJson(body, RemoteConfig.class);
        }
        catch (JsonSyntaxException e)
        {
            return null;
        }
    }

    /**
     * Nothing is applied until the runtime info is initialized. After that the order is: config
     * store first, then device id, then notification handling.
     */
    private void applyConfig(String body)
    {
        RemoteConfig config = parseConfig(body);
        if (config == null)
        {
            return;
        }
        if (!runtimeInfo.isInitialized())
        {
            return;
        }

        runtimeInfo.getConfigStore().updateConfig(config);

        runtimeInfo.setDeviceId(config.getDeviceId());

        notificationManager.handleConfigNotification(config);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        if (body != null)
        {
            MediaType contentType = body.contentType();
            // string() consumes the one-shot body stream, which is why a new body with the same
            // content type is built below. Returning the old response would hand callers a body
            // that was already read.
            String bodyString = body.string();
            applyConfig(bodyString);
            body = ResponseBody.create(contentType, bodyString);
            response = response.newBuilder().body(body).build();
        }
        return response;
    }
}
