package co.calnovik.game.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The text of a notification dialog.
 */
public class ErrorMessage implements Serializable {
    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
