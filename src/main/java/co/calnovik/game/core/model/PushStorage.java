package co.calnovik.game.core.model;

import co.calnovik.game.core.model2.NotificationInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The notification cache: every id seen, and the notifications still to show.
 */
public class PushStorage {
    @SerializedName("savedIds")
    private Set<String> savedIds = new HashSet<>();

    @SerializedName("savedItems")
    private List<SavedPushMessage> savedItems = new ArrayList<>();

    public Set<String> getSavedIds() {
        return savedIds;
    }

    public List<SavedPushMessage> getSavedItems() {
        return savedItems;
    }

    public void addItem(NotificationInfo info) {
        savedItems.add(new SavedPushMessage(info));
    }

    public SavedPushMessage findItem(String id) {
        for (SavedPushMessage item : savedItems) {
            if (item.getId() != null && item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    public void updateItem(String id, NotificationInfo info) {
        SavedPushMessage item = findItem(id);
        if (item != null) {
            item.copyFrom(info);
        }
    }
}
