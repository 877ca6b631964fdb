/*
 * Adds the app's own event data to the common SessionEvent fields; Gson writes both maps as JSON
 * objects keyed by the map keys. For example, attributes {"level":"3"} and metrics {"score":120.0}
 * come out as they are.
 */
package ir.dorravo.sdk.model.event;

import com.google.gson.annotations.SerializedName;

import ir.dorravo.sdk.model.device.SessionModel;

import java.util.Map;

/**
 * An event named by its slug, with the app's own attributes and metrics.
 */
public class CustomEvent extends SessionEvent {

    /**
     * A null map drops out of the JSON; an empty one is written as {}.
     */
    @SerializedName("attributes")
    private Map<String, String> attributes;
    @SerializedName("metrics")
    private Map<String, Double> metrics;
    @SerializedName("slug")
    private String slug;

    public CustomEvent(String timestamp, SessionModel session, SdkInfo sdk, String id,
                       Map<String, String> attributes, Map<String, Double> metrics, String slug) {
        super(timestamp, session, sdk, id);
        this.attributes = attributes;
        this.metrics = metrics;
        this.slug = slug;
    }
}
