package app.webview;

import android.content.DialogInterface;

import com.welnora.app25.presentation.MainActivity;

import timber.log.Timber;

public final class UpdateDeclineListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = MainActivity.initialFlag;
        Timber.tag("MainActivity").i("update dialog: No pressed");
        dialog.cancel();
    }
}
