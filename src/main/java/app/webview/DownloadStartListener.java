package app.webview;

import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.welnora.app25.presentation.MainActivity;

public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        int i = MainActivity.initialFlag;
        MainActivity mainActivity = this.activity;
        mainActivity.requestStoragePermissions();

        Toast.makeText(mainActivity.getApplicationContext(), "Downloading started", Toast.LENGTH_SHORT).show();

        if (url.startsWith("data:")) {
            mainActivity.showSystemBars();
            String fileName = URLUtil.guessFileName("inline", contentDisposition, mimeType);
            mainActivity.executor.execute(new androidx.emoji2.text.n_2(mainActivity, url, fileName, 7));
        } else if (url.startsWith("blob:")) {
            mainActivity.showSystemBars();
        } else {
            mainActivity.downloadFile(url, userAgent, contentDisposition, mimeType);
        }
    }

    public DownloadStartListener(MainActivity mainactivity) {
        activity = mainactivity;
    }
}
