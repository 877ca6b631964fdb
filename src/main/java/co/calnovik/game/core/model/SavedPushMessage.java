package co.calnovik.game.core.model;

import co.calnovik.game.core.model2.NotificationInfo;

import com.google.gson.annotations.SerializedName;

/**
 * A kept notification and how often it has been shown.
 */
public class SavedPushMessage extends NotificationInfo {
    @SerializedName("publishCount")
    private int publishCount;

    public SavedPushMessage(NotificationInfo info) {
        copyFrom(info);
    }

    /**
     * Takes every field of info; the publish count stays.
     */
    public void copyFrom(NotificationInfo info) {
        setId(info.getId());
        setPublishDate(info.getPublishDate());
        setExpirationDate(info.getExpirationDate());
        setPushInfo(info.getPushInfo());
        setTypeSet(info.getTypeSet());
        setDialogInfo(info.getDialogInfo());
        setRepeatCount(info.getRepeatCount());
    }

    public int getPublishCount() {
        return publishCount;
    }

    public void setPublishCount(int publishCount) {
        this.publishCount = publishCount;
    }
}
