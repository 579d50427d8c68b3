/*
 * Handles WebView download requests: it asks for storage permission, shows a toast, then picks a
 * path by URL scheme. Data URLs are saved by a task on the activity's executor. Blob URLs are read
 * by a script inside the page and passed back through the JavaScript bridge. Every other URL goes
 * to the activity's regular download routine.
 */
package app.webview;

import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import app.download.DataUrlSaveTask;

import com.welnora.app25.presentation.MainActivity;

import org.json.JSONObject;

public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        MainActivity mainActivity = this.activity;
        mainActivity.requestStoragePermissions();

        Toast.makeText(mainActivity.getApplicationContext(), "Downloading started", Toast.LENGTH_SHORT).show();

        // The scheme checks are case-sensitive; a URL starting with an upper-case scheme falls
        // through to downloadFile.
        if (url.startsWith("data:")) {
            mainActivity.showSystemBars();
            // A data URL carries no usable path, so the placeholder name "inline" leaves the file
            // name to the disposition header and the MIME type.
            String fileName = URLUtil.guessFileName("inline", contentDisposition, mimeType);
            mainActivity.executor.execute(new DataUrlSaveTask(mainActivity, url, fileName));
        } else if (url.startsWith("blob:")) {
            mainActivity.showSystemBars();
            // The page reads the blob and hands it to the "Android" bridge (BlobDownloader).
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            // JSONObject.quote turns each value into an escaped JavaScript string literal, so
            // quotes in the URL, MIME type or file name cannot break the injected script.
            mainActivity.webViewBindings.webView.evaluateJavascript("(function(){var x=new XMLHttpRequest();x.open('GET',"
                    + JSONObject.quote(url) + ",true);x.responseType='blob';x.onload=function(){var r=new FileReader();"
                    + "r.onloadend=function(){Android.getBase64FromBlobData(r.result," + JSONObject.quote(mimeType) + ","
                    + JSONObject.quote(fileName) + ");};r.readAsDataURL(x.response);};x.send();})();", null);
        } else {
            mainActivity.downloadFile(url, userAgent, contentDisposition, mimeType);
        }
    }

    public DownloadStartListener(MainActivity mainactivity) {
        activity = mainactivity;
    }
}
