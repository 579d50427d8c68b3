/*
 * Handles the update dialog's decline button by logging the choice and cancelling the dialog,
 * which also runs any cancel listener set on it.
 */
package app.webview;

import android.content.DialogInterface;

import timber.log.Timber;

public final class UpdateDeclineListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Timber.tag("MainActivity").i("update dialog: No pressed");
        dialog.cancel();
    }
}
