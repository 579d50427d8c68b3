/*
 * A JavaScript bridge that receives route-change strings from the page and forwards them to the UI
 * thread in a dispatch task with code 29.
 */
package app.webview;

import android.webkit.JavascriptInterface;

import app.tasks.DispatchRunnable;

import com.welnora.app25.presentation.MainActivity;

public final class RouteBridge {
    public final MainActivity activity;

    /**
     * Bridge calls arrive on a WebView worker thread, so the activity is not touched directly
     * here.
     */
    @JavascriptInterface
    public void onRouteChange(String str) {
        android.app.Activity activity = this.activity;
        DispatchRunnable task = new DispatchRunnable(29, this, str);
        activity.runOnUiThread(task);
    }

    public RouteBridge(MainActivity mainactivity) {
        activity = mainactivity;
    }
}
