/*
 * Sends HTTP calls through one OkHttpClient that runs a signature interceptor and a config-sync
 * interceptor. Asynchronous calls wait in a FIFO queue until the runtime info reports initialized
 * and a server time is stored. The constructor starts a server time fetch. The fetch handler
 * stores the time and drains the queue, and onInitialized drains it too. Synchronous calls skip
 * the queue and turn error statuses into ApiException.
 */
package co.calnovik.game.core.manager;

import okhttp3.OkHttpClient;

import co.calnovik.game.core.callback.ResponseHandler;
import co.calnovik.game.core.callback.SimpleCallback;
import co.calnovik.game.core.exception.ApiException;
import co.calnovik.game.core.http.HttpRequest;
import co.calnovik.game.core.http.HttpResponse;
import co.calnovik.game.core.http.HttpResponseBody;
import co.calnovik.game.core.http.interceptor.ConfigSyncInterceptor;
import co.calnovik.game.core.http.interceptor.SignatureInterceptor;
import co.calnovik.game.core.util.Logger;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class HttpRequestManager {

    private static final String TAG = "HttpRequestManager";

    /**
     * Shared by sync calls, async calls and the time fetch, so both interceptors run on every
     * request.
     */
    private OkHttpClient httpClient;

    /**
     * Holds requests made before readiness, in arrival order; it is changed only inside the
     * synchronized dispatch and flushPendingRequests.
     */
    private Queue<QueuedRequest> pendingRequests;

    private RuntimeInfoManager runtimeInfo;

    private boolean timeSyncInProgress = false;

    public HttpRequestManager(RuntimeInfoManager info, NotificationManager notificationManager) {
        this.runtimeInfo = info;
        pendingRequests = new LinkedList<>();

        httpClient = new OkHttpClient.Builder()
                .addInterceptor(new SignatureInterceptor(info))
                .addInterceptor(new ConfigSyncInterceptor(info, notificationManager))
                .build();

        // The fetch is sent at once even though the manager is not yet ready, because
        // syncServerTime dispatches with enqueueIfNotReady false.
        syncServerTime();
    }

    private HttpResponse sendSync(HttpRequest httpRequest) throws IOException {
        // Blocks the calling thread until the response or an IOException arrives.
        return new HttpResponse(httpClient.newCall(httpRequest.build()).execute());
    }

    /**
     * Queues only when the manager is not ready and the caller allows queuing; otherwise it sends
     * right away. Before queuing, the flush either returns on an empty queue or starts a time
     * fetch, since readiness is still false.
     */
    private synchronized void dispatch(final HttpRequest request,
                          final ResponseHandler callback,
                          boolean enqueueIfNotReady) {
        if (!isReady() && enqueueIfNotReady) {
            flushPendingRequests();
            queueRequest(request, callback);
        } else {
            sendRequest(request, callback);
        }
    }

    private void queueRequest(HttpRequest request, ResponseHandler callback) {
        pendingRequests.add(new QueuedRequest(request, callback));
    }

    private boolean isReady() {
        // Both must hold; for example, an initialized runtime with no server time yet still counts
        // as not ready.
        return runtimeInfo.isInitialized() && TimeManager.getInstance().isServerTimeSet();
    }

    private synchronized void flushPendingRequests() {
        Logger.debug(TAG, "Sending pending requests.");
        if (pendingRequests.isEmpty()) {
            return;
        }

        // While still not ready, the queue is left intact and a time fetch is tried; the fetch
        // returns early if one is in flight or a time is already set.
        if (!isReady()) {
            syncServerTime();
            return;
        }

        // Drains in insertion order, handing each request to okhttp's asynchronous enqueue.
        while (!pendingRequests.isEmpty()) {
            QueuedRequest queuedRequest = pendingRequests.poll();
            sendRequest(queuedRequest.getRequest(), queuedRequest.getCallback());
        }
    }

    private void sendRequest(HttpRequest httpRequest, ResponseHandler callback) {
        // A null handler becomes a no-op handler so that build always has an object to produce the
        // okhttp Callback from.
        if (callback == null) {
            callback = new ResponseHandler() {
                @Override
                public void onFailure(IOException exception) {

                }

                @Override
                public void onResponse(HttpResponse response) {

                }
            };
        }
        // Asynchronous; okhttp runs the built callback on its own worker thread, not the caller's.
        httpClient.newCall(httpRequest.build()).enqueue(callback.build());
    }

    private void syncServerTime() {
        // Keeps only one time request in flight. The flag is cleared on failure, on an
        // unsuccessful response, no body, null or unparsable text, and after a parsed time is stored.
        if (timeSyncInProgress) {
            return;
        }

        // Once a positive time is stored it is never fetched again.
        if (TimeManager.getInstance().isServerTimeSet()) {
            return;
        }

        timeSyncInProgress = true;

        HttpRequest timeRequest = new HttpRequest();
        timeRequest.setUrlFromString("https://sdk.sample.example/open/time");
        dispatch(timeRequest, new ResponseHandler() {
            @Override
            public void onFailure(IOException exception) {
                timeSyncInProgress = false;
            }

            @Override
            public void onResponse(HttpResponse response) {
                HttpResponseBody body = response.getBody();
                if (body == null) {
                    timeSyncInProgress = false;
                    return;
                }

                String timeString = body.getText();
                if (!response.isSuccessful() || timeString == null) {
                    timeSyncInProgress = false;
                    return;
                }

                try {
                    // The body must be a bare decimal long; for example "12345" parses, but text
                    // with spaces or a JSON wrapper throws NumberFormatException, which is caught
                    // below.
                    long serverTime = Long.parseLong(timeString);
                    TimeManager.getInstance().setServerTime(serverTime);
                    timeSyncInProgress = false;
                    // Sends requests queued while the time was missing; if the runtime is still
                    // not initialized, they stay queued until onInitialized.
                    flushPendingRequests();
                } catch (RuntimeException ignored) {
                    timeSyncInProgress = false;
                }
            }
        }, false);
    }

    public <T> T executeSync(HttpRequest request, Class<? extends T> type) throws ApiException, IOException {
        HttpResponse response = sendSync(request);
        Logger.debug(TAG, "Sync Response: " + response.getBody().getText());
        // A non-success status becomes an ApiException carrying the error parsed from the status
        // code and body text.
        if (!response.isSuccessful()) {
            throw new ApiException("failed",
                    SimpleCallback.parseErrorResponse(response.getCode(), response.getBody().getText()));
        }
        // A success body is parsed into the requested type by SimpleCallback.
        return SimpleCallback.parseResponse(response.getBody().getText(), type);
    }

    /**
     * executeSync for callers that handle only ApiException: a failed call becomes one too.
     */
    public <T> T execute(HttpRequest request, Class<? extends T> type) throws ApiException {
        try {
            return executeSync(request, type);
        } catch (IOException e) {
            // A network failure has no HTTP status, so code 0 is passed, with the exception
            // message used as the error text.
            throw new ApiException(e.getMessage(), SimpleCallback.parseErrorResponse(0, e.getMessage()));
        }
    }

    void onInitialized() {
        Logger.debug(TAG, "Successfully initialized.");
        // Drains the queue once runtime info is ready; if the server time is still missing, the
        // flush starts a time fetch instead.
        flushPendingRequests();
    }

    public void enqueue(HttpRequest request, ResponseHandler callback) {
        // Public asynchronous entry point; the request may wait in the queue until the manager is
        // ready.
        dispatch(request, callback, true);
    }

    /**
     * Keeps a request and its handler together until the queue is drained.
     */
    private class QueuedRequest {
        private HttpRequest request;
        private ResponseHandler callback;

        QueuedRequest(HttpRequest request, ResponseHandler callback) {
            this.request = request;
            this.callback = callback;
        }

        public ResponseHandler getCallback() {
            return callback;
        }

        public HttpRequest getRequest() {
            return request;
        }
    }
}
