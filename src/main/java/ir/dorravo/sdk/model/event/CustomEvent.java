package ir.dorravo.sdk.model.event;

import com.google.gson.annotations.SerializedName;

import ir.dorravo.sdk.model.device.SessionModel;

import java.util.Map;

/**
 * An event named by its slug, with the app's own attributes and metrics.
 */
public class CustomEvent {

    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("session")
    private SessionModel session;
    @SerializedName("sdk")
    private SdkInfo sdk;
    @SerializedName("id")
    private String id;
    @SerializedName("attributes")
    private Map<String, String> attributes;
    @SerializedName("metrics")
    private Map<String, Double> metrics;
    @SerializedName("slug")
    private String slug;

    public CustomEvent(String timestamp, SessionModel session, SdkInfo sdk, String id,
                       Map<String, String> attributes, Map<String, Double> metrics, String slug) {
        this.timestamp = timestamp;
        this.session = session;
        this.sdk = sdk;
        this.id = id;
        this.attributes = attributes;
        this.metrics = metrics;
        this.slug = slug;
    }
}
