package app.webview;

import androidx.activity.OnBackPressedCallback;

import com.welnora.app25.presentation.MainActivity;

/** Back goes through the WebView's history, then leaves the screen. */
public final class WebViewBackCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public WebViewBackCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        if (activity.webViewBindings != null && activity.webViewBindings.webView.canGoBack()) {
            activity.webViewBindings.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
