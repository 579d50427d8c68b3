package app.webview;

import android.content.DialogInterface;

import com.welnora.app25.presentation.SplashActivity;

import timber.log.Timber;

/**
 * The splash dialogs' button: 0 the technical-work dialog, 1 the no-internet dialog. Both close
 * the app, which cannot go on without its config or a connection.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;
    public final int mode;

    public DialogClickListener(SplashActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Timber.tag("SplashActivity").i(mode == 0 ? "Technical work dialog closed, leaving" : "No internet dialog closed, leaving");
        dialog.dismiss();
        activity.finishAffinity();
    }
}
