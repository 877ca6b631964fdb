/*
 * Gson-mapped notification record with an id, publish and expiration dates, push content, dialog
 * content, a set of type strings and a repeat count.
 */
package co.calnovik.game.core.model2;

import co.calnovik.game.core.model.ContentBody;
import co.calnovik.game.core.model.ErrorMessage;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Java serialization of an instance also writes pushInfo, dialogInfo and the type set, so those
 * objects must be Serializable at runtime.
 */
public class NotificationInfo implements Serializable {
    @SerializedName("id")
    private String id;

    /**
     * Both dates are parsed from JSON by whatever Gson instance reads this object, so the accepted
     * date format depends on that instance.
     */
    @SerializedName("publishDate")
    private Date publishDate;

    @SerializedName("expirationDate")
    private Date expirationDate;

    @SerializedName("pushInfo")
    private ContentBody pushInfo;

    /**
     * Null when the key is missing; duplicate strings in the JSON array collapse into one entry.
     */
    @SerializedName("typeSet")
    private Set<String> typeSet;

    @SerializedName("dialogInfo")
    private ErrorMessage dialogInfo;

    /**
     * Stays 0 when the key is absent from the JSON.
     */
    @SerializedName("repeatCount")
    private int repeatCount;

    public ErrorMessage getDialogInfo() {
        return dialogInfo;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public String getId() {
        return id;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public ContentBody getPushInfo() {
        return pushInfo;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public Set<String> getTypeSet() {
        return typeSet;
    }

    public void setDialogInfo(ErrorMessage dialogInfo) {
        this.dialogInfo = dialogInfo;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public void setPushInfo(ContentBody pushInfo) {
        this.pushInfo = pushInfo;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setTypeSet(Set<String> typeSet) {
        this.typeSet = typeSet;
    }
}
