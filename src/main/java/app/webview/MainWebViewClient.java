package app.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnora.app25.presentation.MainActivity;

import java.net.InetSocketAddress;
import java.net.Proxy;

import app.download.HttpClientFactory;
import app.download.SharedNetwork;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * MainActivity's page events: the loading dialog, HTTP errors of the page, the meta-tag check
 * after each load (MetaTagCheckCallback) and links handed on by MainActivity.handleUri.
 */
public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;
    /** True until the first navigation has been checked. */
    public boolean cookieSaveNeeded = true;
    public boolean httpErrorSeen;
    public int httpStatusCode;
    public int interceptRetryCount;
    public boolean proxyReloadAttempted;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return activity.handleUri(request.getUrl());
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.runOnUiThread(new ActionRunnable(this, 1));
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (request.isForMainFrame()) {
            httpErrorSeen = true;
            httpStatusCode = errorResponse.getStatusCode();
            Timber.tag("MainActivity").w("HTTP %d for %s", httpStatusCode, request.getUrl());
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.runOnUiThread(new ActionRunnable(this, 0));
        if (!activity.isFora) {
            cookieSaveNeeded = false;
            return;
        }
        String script = "(function(){var metaTag=document.querySelector('meta[name=\""
                + activity.preferences.getString("metatag")
                + "\"]');return {metaTag:!!metaTag,isBlocked:!!document.getElementById('challenge-form')};})();";
        view.evaluateJavascript(script, new MetaTagCheckCallback(this, view, url));
    }

    public final void dismissProgressDialog() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        activity.progressDialog = null;
    }

    /** Loads the page again through the stored proxy; without one, loads it again as it is. */
    public final void handleLoadError() {
        proxyReloadAttempted = true;
        WebView webView = activity.webViewBindings.webView;
        String url = webView.getUrl() != null ? webView.getUrl() : WebViewConfig.loadableUrl(WebViewConfig.lastOrDefaultUrl());
        String[] proxy = activity.preferences.getString("proxy").split(":");
        if (proxy.length < 2) {
            webView.loadUrl(url);
            return;
        }
        String credentials = activity.preferences.getString("proxy_auth");
        SharedNetwork.executor.execute(() -> {
            try (Response response = HttpClientFactory.INSTANCE.createProxyClient(
                    new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy[0], Integer.parseInt(proxy[1]))),
                    credentials.isEmpty() ? null : new ProxyAuthenticator(credentials))
                    .newCall(new Request.Builder().url(url).build()).execute()) {
                String html = response.body().string();
                activity.runOnUiThread(() -> webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", url));
            } catch (Exception e) {
                Timber.tag("MainActivity").e(e, "reload with proxy failed");
            }
        });
    }
}
