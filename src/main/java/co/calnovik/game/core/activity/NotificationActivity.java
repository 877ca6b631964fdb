/*
 * Shows a dialog described by the NotificationInfo passed in the launching intent's
 * "notificationData" extra, and closes the activity when that dialog is dismissed. onCreate
 * finishes at once if the intent or a NotificationInfo extra is missing; otherwise the helper
 * builds the dialog and hands it back through a callback.
 */
package co.calnovik.game.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import co.calnovik.game.core.R;
import co.calnovik.game.core.helper.notification.NotificationHelper;
import co.calnovik.game.core.model2.NotificationInfo;

import java.io.Serializable;

public class NotificationActivity extends Activity implements DialogInterface.OnDismissListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Intent passedIntent = getIntent();
        if (passedIntent == null) {
            finish();
            return;
        }

        Serializable notificationInfoExtra = passedIntent.getSerializableExtra("notificationData");
        if (notificationInfoExtra == null || !(notificationInfoExtra instanceof NotificationInfo)) {
            finish();
            return;
        }

        NotificationInfo notificationInfo = (NotificationInfo) notificationInfoExtra;
        new NotificationHelper().showDialog(this, notificationInfo.getDialogInfo(), new NotificationHelper.DialogCallback() {
            @Override
            public void done(AlertDialog dialog) {
                // The listener is set before show so that any dismissal of the dialog calls
                // onDismiss and finishes this activity.
                dialog.setOnDismissListener(NotificationActivity.this);
                dialog.show();
            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
