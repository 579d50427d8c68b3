package app.webview;

import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnora.app25.presentation.SplashActivity;

import org.json.JSONObject;

import app.download.HttpClientFactory;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * The splash preloader. Kind 0 (executor) asks host/get-preloader for {type, url}: "image" shows
 * the image (kind 1) and goes on to the config, "page" loads the page (kind 2, host is then its
 * URL) with this object as its "Android" bridge, anything else shows the logo and goes on.
 */
public final class PreloaderConfigTask extends WebViewClient implements Runnable {
    public static final String ELEMENTS_SCRIPT = "(function(){var g=function(id){return document.getElementById(id);};"
            + "var exit=g('adv-exit-url'),timer=g('adv-timer'),idle=g('adv-idle');"
            + "return {hasAccept:!!g('adv-button-accept'),hasReject:!!g('adv-button-reject'),hasForm:!!g('adv-form'),"
            + "hasExit:!!g('adv-exit'),exitUrl:exit?(exit.dataset.url||exit.getAttribute('href')):null,"
            + "timerValue:timer?parseInt(timer.dataset.value,10):null,idleEnable:!!idle,"
            + "idleSec:idle?parseInt(idle.dataset.sec,10):null};})();";

    public final SplashActivity activity;
    public final String host;
    public final int kind;

    public PreloaderConfigTask(SplashActivity activity, String host, int kind) {
        this.activity = activity;
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            fetch();
        } else if (kind == 1) {
            activity.fullscreenImageView.setImageBitmap(activity.currentBitmap);
            activity.fullscreenImageView.setVisibility(View.VISIBLE);
            activity.logoImageView.setVisibility(View.GONE);
            activity.webView.setVisibility(View.GONE);
            activity.imageLoaded = true;
            activity.currentView = "image";
            activity.getConfigAsync();
        } else {
            activity.currentView = "webview";
            activity.webView.addJavascriptInterface(this, "Android");
            activity.webView.setWebViewClient(this);
            activity.webView.loadUrl(host);
        }
    }

    private void fetch() {
        try {
            OkHttpClient client = HttpClientFactory.INSTANCE.createDefaultClient();
            Request request = new Request.Builder().url(host + "/get-preloader?app_id=" + activity.appId + "&token=" + activity.appToken).build();
            JSONObject config;
            try (Response response = client.newCall(request).execute()) {
                config = new JSONObject(response.body().string());
            }
            String type = config.optString("type");
            String url = config.optString("url");
            Timber.tag("SplashActivity").i("Preloader: type=%s url=%s", type, url);
            if ("image".equals(type) && !url.isEmpty()) {
                try (Response image = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    activity.currentBitmap = BitmapFactory.decodeStream(image.body().byteStream());
                }
                if (activity.currentBitmap != null) {
                    activity.mainHandler.post(new PreloaderConfigTask(activity, host, 1));
                    return;
                }
            } else if ("page".equals(type) && !url.isEmpty()) {
                activity.mainHandler.post(new PreloaderConfigTask(activity, url, 2));
                return;
            }
        } catch (Exception e) {
            Timber.tag("SplashActivity").w(e, "Preloader config failed");
        }
        activity.mainHandler.post(new SplashTask(activity, 2));
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.webViewLoaded = true;
        view.evaluateJavascript(ELEMENTS_SCRIPT, new ScriptResultCallback(activity, 1));
    }

    @JavascriptInterface
    public void onAcceptClicked(String url) {
        String target = url != null && url.matches("^https?://.+") ? url : null;
        activity.mainHandler.post(() -> activity.navigateToMain(target, null, null));
    }

    @JavascriptInterface
    public void onRejectClicked() {
        activity.mainHandler.post(() -> activity.navigateToMain(null, null, null));
    }

    @JavascriptInterface
    public void onFormSubmitted(String action, String method, String data) {
        activity.mainHandler.post(() -> activity.navigateToMain(action, method, data));
    }

    /** Any touch or key on the page restarts the idle timeout, until navigation starts. */
    @JavascriptInterface
    public void onUserActivity() {
        activity.mainHandler.post(() -> {
            if (activity.idleMode && !activity.navigated) {
                activity.timeoutHandler.removeCallbacks(activity.idleTimeoutRunnable);
                activity.timeoutHandler.postDelayed(activity.idleTimeoutRunnable, activity.idleTimeoutMs);
            }
        });
    }
}
