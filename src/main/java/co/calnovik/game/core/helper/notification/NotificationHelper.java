/*
 * Builds an OK-only alert dialog from an ErrorMessage's title and text and hands it to the
 * callback without showing it, so the caller decides when to show it.
 */
package co.calnovik.game.core.helper.notification;

import android.app.AlertDialog;
import android.content.Context;

import co.calnovik.game.core.model.ErrorMessage;
import co.calnovik.game.core.util.HttpClientHolder;

public class NotificationHelper {
    private HttpClientHolder dialogTracker = new HttpClientHolder();

    public NotificationHelper() {
    }

    public void showDialog(Context context, ErrorMessage message, DialogCallback callback) {
        // A null message returns before the callback runs, so the caller receives no dialog at
        // all.
        if (message == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(message.getTitle())
                .setMessage(message.getMessage())
                .setPositiveButton(android.R.string.ok, null);
        callback.done(builder.create());
    }

    public interface DialogCallback {
        void done(AlertDialog dialog);
    }
}
