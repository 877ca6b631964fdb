package ir.dorravo.sdk;

import android.util.Log;

import com.google.gson.Gson;

import ir.dorravo.sdk.factory.ModelFactory;
import ir.dorravo.sdk.model.event.RevenueEvent;
import ir.dorravo.sdk.network.ApiService;
import ir.dorravo.sdk.network.SimpleCallback;
import ir.dorravo.sdk.network.model.ResponseModel;
import ir.dorravo.sdk.util.SdkInfoHelper;
import ir.dorravo.sdk.util.StorageHelper;
import ir.dorravo.sdk.util.Utils;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.Map;

/**
 * Entry point of the SDK: one instance per process, created by onCreate. Every event is built by
 * ModelFactory, serialized with Gson and posted asynchronously to the engagement endpoint.
 */
public class Metrix {

    public static final String TAG = "Metrix";

    private static final String BASE_URL = "https://analytics.vendor.example/";

    /**
     * Slug of the custom event that carries user attributes.
     */
    private static final String USER_ATTRIBUTES_SLUG = "user_attributes";

    private static volatile Metrix instance;

    private final MetrixConfig config;
    private final ModelFactory factory;
    private final ApiService api;
    private final Gson gson = new Gson();

    private Metrix(MetrixConfig config) {
        this.config = config;
        // The app id and the new session must be stored before the factory first reads SdkInfo.
        SdkInfoHelper.setAppId(config.getApplication(), config.getAppId());
        StorageHelper.create(config.getApplication(), config.isLoggingEnabled()).startSession();
        this.factory = ModelFactory.getInstance(config.getApplication(), config.isLoggingEnabled());
        this.api = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(new OkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Only the first call creates the instance; later configs are ignored.
     */
    public static synchronized void onCreate(MetrixConfig config) {
        if (instance == null) {
            instance = new Metrix(config);
        }
    }

    public static Metrix getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Metrix.onCreate was not called");
        }
        return instance;
    }

    public void newEvent(String slug, Map<String, String> attributes, Map<String, Double> metrics) {
        send(factory.createEventWithAttributes(Utils.now(), slug, attributes, metrics));
    }

    public void newRevenue(String slug, double amount, MetrixCurrency currency, String orderId) {
        RevenueEvent event = factory.createRevenueEvent(Utils.now(), null, null, null);
        event.setPurchase(slug, amount, currency, orderId);
        send(event);
    }

    /**
     * A revenue without currency; the server applies the app's default one.
     */
    public void newRevenue(String slug, double amount, String orderId) {
        newRevenue(slug, amount, null, orderId);
    }

    /**
     * Sent as a custom event whose attributes are the user's.
     */
    public void addUserAttributes(Map<String, String> attributes) {
        send(factory.createEventWithAttributes(Utils.now(), USER_ATTRIBUTES_SLUG, attributes, null));
    }

    private void send(Object event) {
        final String json = gson.toJson(event);
        log(Log.DEBUG, "Sending " + json);
        api.sendEngagementEvent(config.getAppId(), config.getAuthorization(), json)
                .enqueue(new SimpleCallback<ResponseModel, ResponseModel>() {
                    // Per SimpleCallback's routing this one receives the 2xx/3xx body.
                    @Override
                    public void handleSuccessBody(Call<ResponseModel> call, ResponseModel body) {
                        log(Log.DEBUG, "Event accepted");
                        if (body != null && body.getUserId() != null) {
                            SdkInfoHelper.setUserId(config.getApplication(), body.getUserId());
                        }
                    }

                    // And this one the 4xx/5xx side.
                    @Override
                    public void handleErrorBody(Call<ResponseModel> call, ResponseModel errorBody) {
                        log(Log.WARN, "Event rejected by the server");
                    }

                    @Override
                    public void handleFailure(Call<ResponseModel> call, Throwable t) {
                        log(Log.WARN, "Event not sent: " + t);
                    }
                });
    }

    private void log(int priority, String message) {
        if (config.isLoggingEnabled() && priority >= config.getLogLevel()) {
            Log.println(priority, TAG, message);
        }
    }
}
