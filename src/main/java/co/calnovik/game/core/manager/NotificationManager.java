/*
 * Decides when remote notifications appear as a push, a dialog or both, and keeps pending ones in
 * shared preferences under "notificationCache". restoreCache must run first: it loads the cache
 * and shows at most one due item. handleConfigNotification then records each incoming id, shows
 * the notification now or stores it for a future publish date, and saves the cache. Dates are
 * compared against TimeManager's current time.
 */
package co.calnovik.game.core.manager;

import android.content.Context;
import android.content.Intent;

import co.calnovik.game.core.activity.NotificationActivity;
import co.calnovik.game.core.helper.notification.PushHelper;
import co.calnovik.game.core.model.PushStorage;
import co.calnovik.game.core.model.SavedPushMessage;
import co.calnovik.game.core.model2.NotificationInfo;
import co.calnovik.game.core.model2.RemoteConfig;
import co.calnovik.game.core.util.GsonProvider;
import co.calnovik.game.core.util.PrefsHelper;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class NotificationManager {
   private Context context;
   private PushStorage notificationCache;
   private PushHelper pushHelper;
   private TimeManager timeProvider;
   private PrefsHelper storage;



   /**
    * A negative repeat count means no limit. Otherwise an item is due while its publish count is
    * below the repeat count: repeat 3 with 2 shows is due, and with 3 shows it is not.
    */
   private boolean isDialogDue(SavedPushMessage item) {
      if (item.getRepeatCount() < 0) {
         return true;
      }
      return item.getPublishCount() < item.getRepeatCount();
   }

   private boolean hasDialog(NotificationInfo info) {
      return info.getTypeSet().contains("dialog") && info.getDialogInfo() != null;
   }

   /**
    * First drops items that are no longer deliverable or have used up their repeats. It then shows
    * only the first remaining item whose publish date has passed and counts that show. The cache
    * is saved whenever the list was non-empty, even if nothing was shown.
    */
   private void showDueDialogs() {
      List<SavedPushMessage> items = this.notificationCache.getSavedItems();
      if (items != null) {
         if (!items.isEmpty()) {
            Iterator<SavedPushMessage> iterator = items.iterator();
            while (iterator.hasNext()) {
               SavedPushMessage item = iterator.next();
               if (!isDeliverable(item) || !isDialogDue(item)) {
                  iterator.remove();
               }
            }
            if (!items.isEmpty()) {
               Iterator<SavedPushMessage> iterator2 = items.iterator();
               while (true) {
                  if (!iterator2.hasNext()) {
                     break;
                  }
                  SavedPushMessage item2 = iterator2.next();
                  if (item2.getPublishDate().before(this.timeProvider.getCurrentTime())) {
                     showNotification(item2);
                     item2.setPublishCount(item2.getPublishCount() + 1);
                     break;
                  }
               }
            }
            saveCache();
         }
      }
   }

   private boolean isPushNotification(NotificationInfo info) {
      return info.getTypeSet().contains("push") && info.getPushInfo() != null;
   }

   private String loadCache() {
      return this.storage.readString(this.context, "notificationCache");
   }

   private boolean isScheduled(NotificationInfo info) {
      Date publishDate = info.getPublishDate();
      boolean sched = false;
      if (publishDate != null) {
         sched = publishDate.after(this.timeProvider.getCurrentTime());
      }
      return sched;
   }
   /**
    * An item needs a non-empty type set and a publish date. An expiration equal to now still
    * counts as deliverable; only one before now does not.
    */
   private boolean isDeliverable(NotificationInfo info) {
      boolean typeSet = info.getTypeSet() != null && !info.getTypeSet().isEmpty();
      if (!typeSet) {
         return false;
      }
      if (info.getPublishDate() == null) {
         return false;
      }
      return info.getExpirationDate() == null || !info.getExpirationDate().before(this.timeProvider.getCurrentTime());
   }

   private void saveCache() {
      if (this.notificationCache == null) {
         this.notificationCache = new PushStorage();
      }
      this.storage.writeString(this.context, "notificationCache", GsonProvider.getGson().toJson(this.notificationCache));
   }

   private void showNotification(NotificationInfo info) {
      if (isPushNotification(info)) {
         this.pushHelper.show(this.context, info);
      }
      if (hasDialog(info)) {
         Intent dialogIntent = new Intent(this.context, NotificationActivity.class);
         dialogIntent.putExtra("notificationData", info);
         // NEW_TASK lets the activity start from a context that is not itself an activity.
         dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         this.context.startActivity(dialogIntent);
      }
   }

   private void storeAndPush(NotificationInfo info) {
      this.notificationCache.addItem(info);
      if (isPushNotification(info)) {
         this.pushHelper.push(this.context, info);
      }
   }



   public NotificationManager(Context context) {
      this.context = context;
      this.pushHelper = new PushHelper();
      this.timeProvider = TimeManager.getInstance();
      this.storage = PrefsHelper.getInstance();
   }

   void restoreCache() {
      String loadCache = loadCache();
      // A missing saved cache starts as an empty PushStorage.
      this.notificationCache = loadCache == null ? new PushStorage()
            : GsonProvider.getGson().fromJson(loadCache, PushStorage.class);
      showDueDialogs();
   }

   public void handleConfigNotification(RemoteConfig config)
   {
      if (config == null) {
         return;
      }
      NotificationInfo notificationInfo = config.getNotification();
      if (notificationInfo == null) {
         return;
      }
      String id = notificationInfo.getId();
      // Each id is recorded the first time it is seen, even when the notification is not
      // deliverable. A later config with the same id is therefore never shown; it can only refresh
      // an item already in the cache.
      if (this.notificationCache.getSavedIds().add(id)) {
         if (isDeliverable(notificationInfo)) {
            // A future publish date stores the item for showDueDialogs to show later. Otherwise it
            // is shown now and kept only if more shows remain: a repeat count of 1 is not kept,
            // while 3 or a negative count is.
            if (isScheduled(notificationInfo)) {
               storeAndPush(notificationInfo);
            } else {
               showNotification(notificationInfo);
               SavedPushMessage p = new SavedPushMessage(notificationInfo);
               p.setPublishCount(1);
               if (isDialogDue(p)) {
                  this.notificationCache.getSavedItems().add(p);
               }
            }
         }
      } else if (this.notificationCache.findItem(id) != null) {
         this.notificationCache.updateItem(id, notificationInfo);
      }
      saveCache();
   }
}
