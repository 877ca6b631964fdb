package co.calnovik.game.core.helper.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import co.calnovik.game.core.model.ContentBody;
import co.calnovik.game.core.model2.NotificationInfo;

/**
 * Posts a notification's push part as a system notification: now with show, or at its publish
 * date with push, through an alarm that this receiver (declared in the manifest) answers.
 */
public class PushHelper extends BroadcastReceiver {
    private static final String CHANNEL_ID = "fentenex";
    private static final String EXTRA_INFO = "notificationData";

    public void show(Context context, NotificationInfo info) {
        ContentBody content = info.getPushInfo();
        android.app.NotificationManager manager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    android.app.NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(content.getTitle())
                .setContentText(content.getText())
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(String.valueOf(info.getId()).hashCode(), builder.build());
    }

    public void push(Context context, NotificationInfo info) {
        Intent intent = new Intent(context, PushHelper.class).putExtra(EXTRA_INFO, info);
        PendingIntent pending = PendingIntent.getBroadcast(context, String.valueOf(info.getId()).hashCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, info.getPublishDate().getTime(), pending);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Object info = intent.getSerializableExtra(EXTRA_INFO);
        if (info instanceof NotificationInfo) {
            show(context, (NotificationInfo) info);
        }
    }
}
