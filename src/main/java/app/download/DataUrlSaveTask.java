package app.download;

import app.webview.ActivityActionTask;

import com.welnora.app25.presentation.MainActivity;

import timber.log.Timber;

/** Saves a data: URL off the main thread and toasts on failure. */
public final class DataUrlSaveTask implements Runnable {
    public final MainActivity activity;
    public final String dataUrl;
    public final String fileName;

    public DataUrlSaveTask(MainActivity activity, String dataUrl, String fileName) {
        this.activity = activity;
        this.dataUrl = dataUrl;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        try {
            BlobDownloader.saveDataUrl(activity, dataUrl, fileName);
        } catch (Exception e) {
            Timber.tag("Download").e(e, "Failed to save data URL");
            activity.mainHandler.post(new ActivityActionTask(activity, 6));
        }
    }
}
