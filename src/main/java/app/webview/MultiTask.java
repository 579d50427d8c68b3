package app.webview;

import android.widget.Toast;

import app.download.BlobDownloader;
import app.download.HttpClientFactory;
import app.download.SharedNetwork;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Small posted tasks: 2 posts JSON {url, body} on SharedNetwork's client, 4 follows a saved blob.
 */
public final class MultiTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public MultiTask(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            String[] request = (String[]) arg;
            Request post = new Request.Builder()
                    .url(request[0])
                    .post(RequestBody.create(request[1], HttpClientFactory.INSTANCE.getJsonMediaType()))
                    .build();
            try (Response response = SharedNetwork.client.newCall(post).execute()) {
                Timber.tag("Network").i("POST %s -> %d", request[0].replaceAll("token=[^&]*", "token=***"), response.code());
            } catch (Exception e) {
                Timber.tag("Network").e(e, "POST %s failed", request[0].replaceAll("token=[^&]*", "token=***"));
            }
        } else {
            BlobDownloader downloader = (BlobDownloader) target;
            Toast.makeText(downloader.context, "File downloaded: " + arg, Toast.LENGTH_SHORT).show();
            if (downloader.callback != null) {
                downloader.callback.run();
            }
        }
    }
}
