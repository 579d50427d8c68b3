package callbacks;

import android.app.Dialog;
import android.content.DialogInterface;

import com.welnora.app25.presentation.MainActivity;

/** Keeps the bars hidden while the loading dialog shows (before API 30). */
public final class LoadingDialogShowListener implements DialogInterface.OnShowListener {
    public final MainActivity activity;

    public LoadingDialogShowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        ((Dialog) dialog).getWindow().getDecorView().setSystemUiVisibility(5894);
        activity.hideSystemUi();
    }
}
