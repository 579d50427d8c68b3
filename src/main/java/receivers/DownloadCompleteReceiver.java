package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welnora.app25.presentation.MainActivity;

/** Registered by MainActivity for DownloadManager's ACTION_DOWNLOAD_COMPLETE. */
public final class DownloadCompleteReceiver extends BroadcastReceiver {
    public final MainActivity activity;
    public final int mode;

    public DownloadCompleteReceiver(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Download complete", Toast.LENGTH_SHORT).show();
    }
}
