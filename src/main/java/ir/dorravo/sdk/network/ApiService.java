/*
 * Declares the Retrofit HTTP calls the SDK makes: fetching attribution, pinging a tracker, posting
 * engagement events and posting crash reports.
 */
package ir.dorravo.sdk.network;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import ir.dorravo.sdk.network.model.AttributionModel;
import ir.dorravo.sdk.network.model.ResponseModel;
import ir.dorravo.sdk.network.model.sentry.SentryCrashModel;

public interface ApiService {

    @GET
    Call<AttributionModel> getAttribution(@Url String url,
                                          @Query("user-id") String androidId);

    @GET("https://tracker.vendor.example/{metrixTracker}")
    Call<Void> sendTrackerPing(@Path("metrixTracker") String trackerToken);

    /**
     * This relative path resolves against the Retrofit instance's base URL, unlike the other
     * calls, which use the caller's address or an absolute one.
     */
    @Headers({"Content-Type: application/json"})
    @POST("engagement_event")
    Call<ResponseModel> sendEngagementEvent(@Header("X-Application-Id") String token,
                                            @Header("Authorization") String authorization,
                                            @Body String event);

    /**
     * Every crash report carries the same fixed authentication header.
     */
    @Headers({"X-Sentry-Auth: Sentry sentry_version=6,sentry_client=sentry-java/1.7.14-548f5,sentry_key=YOUR_SENTRY_KEY"})
    @POST("https://crash.vendor.example/api/2/store/")
    Call<Void> sendCrashReport(@Body SentryCrashModel report);

}
