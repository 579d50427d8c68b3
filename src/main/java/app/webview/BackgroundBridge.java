/*
 * Gives the page a JavaScript-callable hook and forwards its string to the UI thread, wrapped in a
 * dispatch task with code 28.
 */
package app.webview;

import android.webkit.JavascriptInterface;

import app.tasks.DispatchRunnable;

import com.welnora.app25.presentation.MainActivity;

public final class BackgroundBridge {
    public final MainActivity activity;

    /**
     * WebView calls bridge methods on a background thread, so the work goes through runOnUiThread
     * instead of touching the activity here.
     */
    @JavascriptInterface
    public void onBackgroundDetected(String data) {
        android.app.Activity activity = this.activity;
        DispatchRunnable task = new DispatchRunnable(28, this, data);
        activity.runOnUiThread(task);
    }

    public BackgroundBridge(MainActivity mainactivity) {
        activity = mainactivity;
    }
}
