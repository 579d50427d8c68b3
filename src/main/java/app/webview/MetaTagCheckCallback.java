/*
 * Evaluates the JSON that a page-inspection script returns after a load and decides what the main
 * web view does next. It reads and resets error state kept on the owning MainWebViewClient: it
 * retries through handleLoadError or loads the last or default URL. On a page carrying the meta
 * tag, it saves the cookies and the URL and may install a page hook. The client's cookieSaveNeeded
 * flag limits the recovery steps to the first navigation, and it is cleared at the end of every
 * path that does not return early.
 */
package app.webview;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.welnora.app25.presentation.MainActivity;
import com.welnora.app25.view.LollipopFixWebView;

import org.json.JSONObject;

import timber.log.Timber;

public final class MetaTagCheckCallback implements ValueCallback {
    public final MainWebViewClient owner;
    public final WebView webView;
    public final String url;

    @Override
    public final void onReceiveValue(Object obj) {
        WebView webView = this.webView;
        String result = (String) obj;
        MainWebViewClient client = this.owner;
        MainActivity activity = client.activity;
        // webViewBindings is checked too, because later steps reach the web view through it.
        if (activity.isFinishing() || activity.isDestroyed() || activity.webViewBindings == null) {
            return;
        }
        boolean vuexFound = false;
        try {
            activity.cookieManager.flush();
            JSONObject json = new JSONObject(result);
            // A blocked page stops all handling and leaves cookieSaveNeeded set, so the next
            // result still counts as the first navigation.
            if (json.getBoolean("isBlocked")) {
                Timber.tag("MainActivity").w("checkMetaTag: page is blocked by shield");
                return;
            }
            boolean firstNavigation = client.cookieSaveNeeded;
            // A 404 on the first navigation skips the retries and loads the last or default URL
            // directly. It also clears hasDeepLink, so the deep-link skip below no longer applies.
            if (firstNavigation && client.httpErrorSeen && client.httpStatusCode == 404) {
                client.httpErrorSeen = false;
                client.httpStatusCode = 0;
                activity.hasDeepLink = false;
                Timber.tag("MainActivity").w("checkMetaTag: page is not found");
                String defaultUrl = WebViewConfig.lastOrDefaultUrl();
                ((LollipopFixWebView) activity.webViewBindings.webView).loadUrl(WebViewConfig.loadableUrl(defaultUrl));
                return;
            }
            // Other HTTP errors on the first navigation are retried only while interceptRetryCount
            // is 0 or 1, so this branch runs at most twice. A retry goes to handleLoadError while
            // proxyReloadAttempted is false, and otherwise loads the last or default URL.
            // Returning keeps cookieSaveNeeded set, so the reloaded page is checked as the first
            // navigation again.
            if (firstNavigation && client.interceptRetryCount < 2 && client.httpErrorSeen) {
                client.httpErrorSeen = false;
                client.httpStatusCode = 0;
                client.interceptRetryCount++;
                Timber.tag("MainActivity").w("checkMetaTag: http error on first navigation");
                if (!client.proxyReloadAttempted) {
                    Timber.tag("MainActivity").w("checkMetaTag: first reload error page with proxy");
                    client.handleLoadError();
                    return;
                }
                String defaultUrl2 = WebViewConfig.lastOrDefaultUrl();
                String proxyUrl = WebViewConfig.loadableUrl(defaultUrl2);
                Timber.tag("MainActivity").w("checkMetaTag: second reload error page with last (or default) url");
                ((LollipopFixWebView) activity.webViewBindings.webView).loadUrl(proxyUrl);
                return;
            }
            boolean tagFound = json.getBoolean("metaTag");
            Timber.tag("MainActivity").d("checkMetaTag: tagFound=%b", tagFound);
            String url = this.url;
            // The advertising ID cookie is set for the page URL before the flush, so it is written
            // together with the page's own cookies.
            if (activity.gaid != null && !activity.gaid.isEmpty()) {
                activity.cookieManager.setCookie(url, "glGAID=" + activity.gaid);
            }
            activity.cookieManager.flush();
            if (tagFound) {
                // Cookies are read for the URL that WebViewConfig.cookieUrl derives from the page
                // URL, not for the full page URL.
                String cookieDomain = WebViewConfig.cookieUrl(url);
                String cookie = activity.cookieManager.getCookie(cookieDomain);
                activity.preferences.put("cookies", cookie);
                WebViewConfig.saveLastUrl(url);
                WebViewConfig.saveCookies(cookie);
                activity.preferences.put("cookies", cookie);
                // insetsHandled latches: once a vuexx cookie has been seen it stays true, and the
                // cookie check is skipped on later pages.
                if (!activity.insetsHandled) {
                    if (WebViewConfig.parseCookies(cookie).get("vuexx") != null) {
                        vuexFound = true;
                    }
                    activity.insetsHandled = vuexFound;
                }
                if (activity.insetsHandled) {
                    // The injected script checks every 300 ms, up to 50 times (about 15 seconds),
                    // for the page object and calls its login-entry setter once. A window flag
                    // stops a second injection on the same page, and ScriptResultCallback mode 0
                    // only logs the returned value.
                    webView.evaluateJavascript("(function() {if(window.__smarticoHookInstalled) return 'already_installed';window.__smarticoHookInstalled = true;var attempts = 0;var interval = setInterval(function() {  attempts++;  if (attempts > 50) { clearInterval(interval); return; }  if (window._smartico && typeof _smartico.setLoginEntry === 'function') {    clearInterval(interval);    try {      _smartico.setLoginEntry('OUR_APP');      console.log('Smartico setLoginEntry success');    } catch (e) {      console.error('Smartico error:', e);    }  }}, 300);window.addEventListener('beforeunload', function() { clearInterval(interval); });return 'waiting';})();", new ScriptResultCallback(client, 0));
                }
                // Finding the tag clears hasDeepLink, so a tagged page never takes the deep-link
                // branch below.
                activity.hasDeepLink = false;
            }
            // For a page opened from a deep link or push without the tag, the page is kept as it
            // is instead of going through the error path.
            if (activity.hasDeepLink) {
                client.cookieSaveNeeded = false;
                Timber.tag("MainActivity").i("checkMetaTag: skip reload page on openFromDeepOrPush");
                return;
            } else if (!tagFound && client.cookieSaveNeeded) {
                Timber.tag("MainActivity").w("checkMetaTag: first reload error page with proxy");
                client.handleLoadError();
            }
        } catch (Exception e) {
            Timber.tag("MainActivity").w("checkMetaTag: first reload error page with proxy");
            client.handleLoadError();
        }
        // This is reached after the error path and after normal handling, so the first-navigation
        // checks apply to one completed result only.
        client.cookieSaveNeeded = false;
    }

    public MetaTagCheckCallback(MainWebViewClient mainwebviewclient, WebView webview, String s) {
        owner = mainwebviewclient;
        webView = webview;
        url = s;
    }
}
