package androidx.emoji2.text;

import app.download.BlobDownloader;
import app.webview.ActivityActionTask;

import com.welnora.app25.presentation.MainActivity;

import timber.log.Timber;

/**
 * Kind 7: saves a data: URL off the main thread and toasts on failure.
 */
public final class n_2 implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public n_2(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    /** Another shape: an event for a scheduler, transport context and callback; run() sends nothing. */
    public n_2(Object scheduler, Object transportContext, Object callback, Object event) {
        this(scheduler, transportContext, callback, -1);
        fourth = event;
    }

    public Object fourth;

    @Override
    public final void run() {
        if (kind != 7) {
            return;
        }
        MainActivity activity = (MainActivity) first;
        try {
            BlobDownloader.saveDataUrl(activity, (String) second, (String) third);
        } catch (Exception e) {
            Timber.tag("Download").e(e, "Failed to save data URL");
            activity.mainHandler.post(new ActivityActionTask(activity, 6));
        }
    }
}
