/*
 * Drives the SDK's notification handling from config to screen. Each test builds a remote config
 * carrying one notification, starts the SDK against the backend through SdkTestSupport, and
 * watches for the result: a started NotificationActivity for the "dialog" type, a posted system
 * notification for "push", or a scheduled alarm for a future publish date. Config versions rise
 * across starts within a test so each new config replaces the stored one. The notification is kept
 * between starts, which lets the tests count showings against its repeat count.
 */
package co.calnovik.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import co.calnovik.game.core.activity.NotificationActivity;
import co.calnovik.game.core.model2.NotificationInfo;
import co.calnovik.game.core.model2.RemoteConfig;
import co.calnovik.game.core.util.GsonProvider;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Short form for a notification that expires a minute from now, in config version 2; publishIn
     * is an offset in milliseconds from now, and a negative one means already due.
     */
    private static String config(long publishIn, int repeatCount, String... types) {
        return config(publishIn, 60_000, 2, repeatCount, types);
    }

    /**
     * Parses the fixed dialog and push texts from JSON, then sets the id, dates, repeat count and
     * types. The id depends only on publishIn and the types, so config(-1000, 1, "dialog") always
     * yields "n--1000-dialog". Time 1 is set because RemoteConfigTest shows a zero time is
     * refused.
     */
    private static String config(long publishIn, long expiresIn, int version, int repeatCount, String... types) {
        NotificationInfo info = GsonProvider.getGson().fromJson(
                "{\"dialogInfo\":{\"title\":\"News\",\"message\":\"Dialog text\"},"
                        + "\"pushInfo\":{\"title\":\"Push title\",\"text\":\"Push text\"}}", NotificationInfo.class);
        info.setId("n-" + publishIn + "-" + String.join("-", types));
        info.setPublishDate(new Date(System.currentTimeMillis() + publishIn));
        info.setExpirationDate(new Date(System.currentTimeMillis() + expiresIn));
        info.setRepeatCount(repeatCount);
        info.setTypeSet(new HashSet<>(Arrays.asList(types)));
        RemoteConfig config = new RemoteConfig();
        config.setVersion(version);
        config.setTime(1);
        config.setNotification(info);
        return GsonProvider.getGson().toJson(config);
    }

    /**
     * Takes the next activity start recorded on the application and fails if it targets anything
     * but NotificationActivity; null when none is pending, which await treats as keep waiting.
     */
    private Intent nextDialogIntent() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null) {
            assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    @Test
    public void dueDialogOpensNotificationActivityUntilDismissed() {
        SdkTestSupport.backend();
        SdkTestSupport.startSdk(config(-1000, 1, "dialog"));
        Intent intent = SdkTestSupport.await("dialog activity", this::nextDialogIntent);

        ActivityController<NotificationActivity> controller =
                Robolectric.buildActivity(NotificationActivity.class, intent).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Dialog text", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        // Lets the dismiss callback run on the main looper before the activity's finishing state
        // is checked.
        SdkTestSupport.idle(0);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void expiredOrAlreadySeenNotificationsAreNotShown() {
        SdkTestSupport.backend();
        // Both the publish and the expiry dates lie in the past, so nothing may start even after
        // idling.
        SdkTestSupport.startSdk(config(-2000, -1000, 2, 1, "dialog"));
        SdkTestSupport.idle(300);
        assertNull("expired", nextDialogIntent());

        // Versions 3 and 4 build the same id, so the second start must show it exactly once, from
        // the stored copy, and not again as a new arrival from the config.
        SdkTestSupport.startSdk(config(-1000, 60_000, 3, 5, "dialog"));
        SdkTestSupport.await("shown once", this::nextDialogIntent);
        SdkTestSupport.startSdk(config(-1000, 60_000, 4, 5, "dialog"));
        SdkTestSupport.await("repeat from the cache", this::nextDialogIntent);
        SdkTestSupport.idle(300);
        assertNull("the same id from the config again is not shown twice", nextDialogIntent());
    }

    @Test
    public void duePushPostsASystemNotification() {
        SdkTestSupport.backend();
        SdkTestSupport.startSdk(config(-1000, 1, "push"));
        android.app.NotificationManager manager =
                (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls until the notification manager holds a posted notification and returns the first
        // one.
        Notification posted = SdkTestSupport.await("notification",
                () -> shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0));
        assertEquals("Push title", shadowOf(posted).getContentTitle().toString());
        assertEquals("Push text", shadowOf(posted).getContentText().toString());
    }

    @Test
    public void futureNotificationIsKeptAndShownByLaterStartsUpToItsRepeatCount() {
        SdkTestSupport.backend();
        // Due in 1.5 s for both types: nothing is shown yet, but exactly one alarm is scheduled.
        SdkTestSupport.startSdk(config(1500, 2, "dialog", "push"));
        SdkTestSupport.idle(300);
        assertNull(nextDialogIntent());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // Once the publish time has passed, starts with no config rely on the stored notification;
        // two starts spend the repeat count of 2, and the third shows nothing.
        SdkTestSupport.idle(1500);
        SdkTestSupport.startSdk(null);
        SdkTestSupport.await("first showing", this::nextDialogIntent);
        SdkTestSupport.startSdk(null);
        SdkTestSupport.await("second showing", this::nextDialogIntent);
        SdkTestSupport.startSdk(null);
        SdkTestSupport.idle(300);
        assertNull("repeat count spent", nextDialogIntent());
    }
}
