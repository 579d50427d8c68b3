package androidx.activity;

import android.widget.Toast;

import app.download.BlobDownloader;

/**
 * A posted action; kind 29 tells the user that a downloaded blob could not be saved.
 */
public final class k_2 implements Runnable {
    public final Object target;
    public final int kind;

    public k_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Toast.makeText(((BlobDownloader) target).context, "Failed to save file", Toast.LENGTH_SHORT).show();
    }
}
