/*
 * Sets up the SDK's managers once and starts them in a fixed order. initialize creates the runtime
 * info, meta info helper, notification, analytics and HTTP request managers, then calls the
 * runtime info's initialize. Its done callback marks this manager initialized, starts the
 * components and queues a play log request. The getters return null until initialize has run.
 */
package co.calnovik.game.core.manager;

import android.content.Context;

import co.calnovik.game.core.callback.DoneCallback;
import co.calnovik.game.core.callback.ResponseHandler;
import co.calnovik.game.core.http.HttpRequest;
import co.calnovik.game.core.http.HttpResponse;
import co.calnovik.game.core.http.HttpResponseBody;
import co.calnovik.game.core.util.Logger;
import co.calnovik.game.core.util.MetaInfoHelper;

import java.io.IOException;

public class FenteNexManager {
    private RuntimeInfoManager configManager;
    private NotificationManager notificationManager;
    private HttpRequestManager sdkEventManager;
    private AnalyticsManager analyticsManager;
    private MetaInfoHelper metaInfoHelper;
    private boolean initializing = false;
    private boolean initialized = false;


    public AnalyticsManager getAnalyticsManager()
    {
        return analyticsManager;
    }
    /**
     * restoreCache must run before any handleConfigNotification call, because the notification
     * cache is null until then. The play log is sent last, after every component has started.
     */
    private void initializeComponents() {
        this.sdkEventManager.onInitialized();
        this.notificationManager.restoreCache();
        getAnalyticsManager().initializeProviders();
        this.metaInfoHelper.initialize(null);
        sendPlayLog();
    }

    private void sendPlayLog() {
        Logger.info("FenteNexManager", "Sending play log.");
        HttpRequest request = new HttpRequest();
        request.post("https://sdk.gamesdk.example/api/play/log/new");
        // The body is an empty JSON object. The request is queued on the HTTP request manager, and
        // the handler only logs the outcome.
        String requestBody = "{}";
        request.withBody(requestBody);

        ResponseHandler callback = new ResponseHandler() {
            @Override
            public void onFailure(IOException e) {
                Logger.error("FenteNexManager", "Failed to send play log due to exception, message: " + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(HttpResponse response) {
                if (response == null || response.getBody() == null) {
                    Logger.error("FenteNexManager", "PlayLog response is null.");
                    return;
                }

                HttpResponseBody responseBody = response.getBody();

                String result = responseBody.getText();
                if (result == null) {
                    Logger.error("FenteNexManager", "PlayLog response body is null.");
                    return;
                }

                Logger.info("FenteNexManager", "PlayLog response: " + result);
            }
        };

        getEventManager().enqueue(request, callback);
    }

    private void onInitComplete() {
        Logger.info("FenteNexManager", "Successfully initialized.");

        // Both flags are set before the components start, so a call to initialize from within them
        // logs "Already initialized" instead of starting over.
        synchronized (this) {
            initializing = false;
            initialized = true;
        }

        initializeComponents();
    }

    public void initialize(String apiKey, String signKey, Context context) {

        // This first check runs without the lock. The lock then guards the initializing flag, so a
        // second concurrent call returns silently instead of building a second set of managers.
        if (initialized) {
            Logger.error("FenteNexManager", "Already initialized.");
            return;
        }
        synchronized (this) {
            Logger.info("FenteNexManager", "Initializing FenteNex.");

            if (initializing) {
                // Already initializing, return
                return;

            }

            initializing = true;
        }

        //make manager and objects
        configManager = new RuntimeInfoManager();
        metaInfoHelper = new MetaInfoHelper(context);
        notificationManager = new NotificationManager(context);
        analyticsManager = new AnalyticsManager();
        sdkEventManager = new HttpRequestManager(configManager, notificationManager);

        // onInitComplete runs only when this DoneCallback fires. Until then the manager stays
        // initializing, and further initialize calls return early.
        configManager.initialize(signKey, apiKey, context, new DoneCallback() {
            @Override
            public void done() {
                onInitComplete();
            }
        });
    }

    public RuntimeInfoManager getConfigManager()
    {
        return configManager;
    }
    public HttpRequestManager getEventManager()
    {
        return sdkEventManager;
    }


    public boolean isInitialized() {
        return this.initialized;
    }
}
