package app.webview;

import android.content.DialogInterface;

import com.welnora.app25.presentation.SplashActivity;

import timber.log.Timber;

/**
 * The splash dialogs' button: 0 the technical-work dialog fetches the config again (SplashTask
 * step 7; cacheConfig starts by clearing the technical work), 1 the no-internet dialog closes the app.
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
        Timber.tag("SplashActivity").i(mode == 0 ? "Technical work dialog closed, asking again" : "No internet dialog closed, leaving");
        dialog.dismiss();
        if (mode == 0) {
            activity.mainHandler.post(new SplashTask(activity, 7));
        } else {
            activity.finishAffinity();
        }
    }
}
