package app.download;

import android.widget.Toast;

/** Tells the user that a downloaded blob could not be saved. */
public final class SaveFailedToast implements Runnable {
    public final BlobDownloader downloader;

    public SaveFailedToast(BlobDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        Toast.makeText(downloader.context, "Failed to save file", Toast.LENGTH_SHORT).show();
    }
}
