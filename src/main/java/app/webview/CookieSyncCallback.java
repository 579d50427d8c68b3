/*
 * Takes the JSON result of a page script. When the result reports the meta tag, it flushes the
 * WebView cookie store and saves the cookies for the URL that WebViewConfig.cookieUrl derives from
 * the page URL.
 */
package app.webview;

import android.webkit.ValueCallback;

import com.welnora.app25.presentation.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public final class CookieSyncCallback implements ValueCallback<String> {
    public final RouteBridge owner;
    public final String url;

    @Override
    public final void onReceiveValue(String result) {
        String pageUrl = this.url;
        MainActivity activity = this.owner.activity;
        // The result can arrive after the activity has started closing, and returning here keeps
        // its cookie manager from being used then.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            // getBoolean throws if metaTag is missing or not a boolean; the catch below only logs
            // that, and no cookies are saved.
            if (new JSONObject(result).getBoolean("metaTag")) {
                activity.cookieManager.flush();
                String cookie = activity.cookieManager.getCookie(WebViewConfig.cookieUrl(pageUrl));
                WebViewConfig.saveCookies(cookie);
            }
        } catch (JSONException e) {
            Timber.tag("MainActivity").e(e);
        }
    }

    public CookieSyncCallback(RouteBridge bridge, String url) {
        this.owner = bridge;
        this.url = url;
    }
}
