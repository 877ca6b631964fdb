package co.calnovik.game.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The title and text of a system notification.
 */
public class ContentBody implements Serializable {
    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
