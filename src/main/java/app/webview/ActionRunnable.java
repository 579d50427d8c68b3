/*
 * Runs one of three UI actions for the web view client. A mode number fixed at construction picks
 * the action, so one class can be posted as several distinct runnables.
 */
package app.webview;

import android.widget.Toast;

import com.welnora.app25.presentation.MainActivity;

public final class ActionRunnable implements Runnable {
    public final int mode;
    public final MainWebViewClient owner;

    public ActionRunnable(MainWebViewClient mainwebviewclient, int i) {
        this.mode = i;
        owner = mainwebviewclient;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        MainWebViewClient owner = this.owner;
        // Mode 0 closes the progress dialog and 1 opens the loading dialog. Any other value shows
        // a short toast about a failed file save.
        switch (mode) {
            case 0:
                owner.dismissProgressDialog();
                return;
            case 1:
                MainActivity mainActivity = owner.activity;
                mainActivity.showLoadingDialog();
                return;
            default:
                Toast.makeText(owner.activity.getApplicationContext(), "Failed to save file", Toast.LENGTH_SHORT).show();
        }
    }
}
