/*
 * Robolectric tests start MainActivity with url and flag extras and check several things: the
 * loaded url, WebView settings and bridges, cookie handling, calls to the local Backend and system
 * UI behaviour. setUp resets static WebView config, cookies and messaging topics, grants
 * notification permission and fills AppPreferences with the app's identity and host. Tests that
 * need the Backend start it on HOST's port, and tearDown stops it. start builds the activity and
 * waits for a loaded url. finish replays the end of a page load, optionally after an HTTP error,
 * then answers the meta-tag script with the given JSON, which drives MainWebViewClient's
 * decisions.
 */
package com.welnora.app25;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.test.core.app.ApplicationProvider;

import app.download.BlobDownloader;
import app.scope.AppPreferences;
import app.webview.*;

import backend.Backend;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.welnora.app25.presentation.MainActivity;

import app.webview.WebViewConfig;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** MainActivity and MainWebViewClient, started with the intent SplashActivity builds. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The port in HOST must match the one passed to TestHost.backend, since api_current_host is
     * written from HOST.
     */
    static final String HOST = "http://127.0.0.1:18725", PAGE = HOST + "/files/default.html", LANDING = HOST + "/files/landing.html";
    Backend backend;
    AppPreferences prefs;
    /**
     * Controller of the most recently started activity, used for newIntent and pause or resume.
     */
    ActivityController<MainActivity> ctl;

    @Before
    public void setUp() {
        WebViewConfig.prefs = null;
        CookieManager.getInstance().removeAllCookies(null);
        FirebaseMessaging.getInstance().topics.clear();
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        prefs = new AppPreferences(ApplicationProvider.getApplicationContext());
        // Key and value pairs for the preferences. The user agent, backend request bodies, cookies
        // and the meta-tag selector all read from them.
        String[] kv = {"uid", "u-1", "app_id", "app25", "sub_app_id", "7", "version", "1.0", "api_current_host", HOST,
                "app_token", "local-app-token", "default_link", PAGE, "gaid", "g-1", "subdomain", "local", "metatag", "app-verify", "is_fora", "1"};
        for (int i = 0; i < kv.length; i += 2) prefs.putString(kv[i], kv[i + 1]);
    }

    @After
    public void tearDown() {
        // Only tests that start a backend set this field, so it may be null here.
        if (backend != null) backend.stop();
    }

    static Intent intent(boolean first, String url) {
        return new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class).putExtra("first_started", first).putExtra("url", url);
    }

    MainActivity start(Intent intent) throws Exception {
        // setup runs create, start and resume; the url is loaded asynchronously, so the test polls
        // until the WebView reports one.
        MainActivity a = (ctl = Robolectric.buildActivity(MainActivity.class, intent).setup()).get();
        TestHost.await(() -> loaded(a) != null);
        return a;
    }

    static ShadowWebView web(MainActivity a) {
        return shadowOf(a.webViewBindings.webView);
    }

    static String loaded(MainActivity a) {
        return web(a).getLastLoadedUrl();
    }

    static WebResourceRequest request(String url) {
        // A dynamic proxy answers getUrl with the given url and every other method with TRUE, so
        // only getUrl and boolean getters such as isForMainFrame may be called on it.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (p, m, args) -> m.getName().equals("getUrl") ? Uri.parse(url) : Boolean.TRUE);
    }

    /** The page finishes (after an HTTP error when status > 0) and the meta-tag script answers. */
    static MainWebViewClient finish(MainActivity a, int status, String answer) {
        MainWebViewClient c = (MainWebViewClient) web(a).getWebViewClient();
        WebView view = a.webViewBindings.webView;
        // A positive status is reported as an HTTP error for the current url before the page
        // finishes.
        if (status > 0) c.onReceivedHttpError(view, request(view.getUrl()), new WebResourceResponse("text/html", "utf-8", status, "Error", null, null));
        c.onPageFinished(view, view.getUrl());
        // onPageFinished must evaluate the script that looks for the meta tag named by the metatag
        // preference.
        assertTrue(web(a).getLastEvaluatedJavascript().contains("meta[name=\"app-verify\"]"));
        // Feeding the answer to the script's callback makes the client act on metaTag and
        // isBlocked.
        web(a).getLastEvaluatedJavascriptCallback().onReceiveValue(answer);
        return c;
    }

    @Test
    public void getDataIsJoinedAndWebViewSetUp() throws Exception {
        // GET extra_data becomes query parameters joined with ? or &, with nothing added when the
        // url already ends in &, and spaces become +. For PAGE?a=1 the loaded url is
        // PAGE?a=1&b=x+y&c=1.
        for (String url : new String[]{PAGE, PAGE + "?a=1", PAGE + "?a=1&"}) {
            Intent in = intent(false, url).putExtra("extra_method", "GET").putExtra("extra_data", "{\"b\":\"x y\",\"c\":1}");
            String base = url.endsWith("&") ? url : url + (url.contains("?") ? "&" : "?");
            assertEquals(base + "b=x+y&c=1", loaded(start(in)));
        }
        MainActivity a = ctl.get();
        // The user agent ends with app=1, app_id.sub_app_id and the version from the preferences.
        assertTrue(a.webViewBindings.webView.getSettings().getUserAgentString().endsWith(";app=1;id=app25.7;v=1.0"));
        assertTrue(a.webViewBindings.webView.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.webViewBindings.webView.getSettings().getMixedContentMode());
        assertTrue(web(a).getJavascriptInterface("Android") instanceof BlobDownloader);
        assertTrue(web(a).getJavascriptInterface("AndroidRoute") instanceof RouteBridge);
        assertTrue(web(a).getJavascriptInterface("AndroidBG") instanceof BackgroundBridge);
        assertTrue(web(a).getWebChromeClient() instanceof MainWebChromeClient);
        assertTrue(web(a).getWebViewClient() instanceof MainWebViewClient);
        // Malformed extra_data makes activity creation throw instead of loading the page.
        Intent bad = intent(false, PAGE).putExtra("extra_method", "GET").putExtra("extra_data", "{bad");
        assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(MainActivity.class, bad).setup());
    }

    @Test
    public void restartSetsSavedCookiesOnNewHostAndSendsStarter() throws Exception {
        backend = TestHost.backend(TestHost.data(), 18725);
        prefs.putString("last_url", "http://old.test/p");
        prefs.putString("cookies", "sid=1; home=old.test");
        prefs.putString("click_id", "clk-9");
        // When not first started, the saved click_id is appended to the url.
        assertEquals(PAGE + "?click_id=clk-9", loaded(start(intent(false, PAGE))));
        String cookies = CookieManager.getInstance().getCookie(PAGE);
        // Cookies saved under the old host are set for the new one, the home cookie is rewritten
        // to the new host, and glGAID carries the gaid preference.
        assertTrue(cookies, cookies.contains("sid=1") && cookies.contains("home=127.0.0.1") && cookies.contains("glGAID=g-1"));
        // client-starter is sent in the background, so the test polls the backend for it.
        TestHost.await(() -> !backend.requests("/client-starter").isEmpty());
        JsonObject body = backend.requests("/client-starter").get(0).json();
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), body.get("token").getAsString());
        assertEquals("u-1 app25 1.0 clk-9", body.get("uid").getAsString() + " " + body.get("app_id").getAsString() + " "
                + body.get("version").getAsString() + " " + body.get("click_id").getAsString());
        // A restart neither registers the client nor fetches a click.
        assertTrue(backend.requests("/client-register").isEmpty() && backend.requests("/get-click").isEmpty());
    }

    @Test
    public void firstStartStoresClickBeforeLoadAndRegisters() throws Exception {
        JsonObject data = TestHost.data();
        data.addProperty("app_id", "other");
        backend = TestHost.backend(data, 18725);
        // When the backend's data names another app_id, the click is not taken: the url is
        // unchanged and click_id stays empty.
        assertEquals(PAGE, loaded(start(intent(true, PAGE))));
        assertEquals("", prefs.getString("click_id"));
        backend.stop();
        backend = TestHost.backend(TestHost.data(), 18725);
        // With matching data the click, pixel and fbclid values are in the loaded url, so
        // get-click completes before the load.
        assertEquals(PAGE + "?click_id=clk-1&pixel_id=px-1&fbclid=fb-1", loaded(start(intent(true, PAGE))));
        JsonObject click = backend.requests("/get-click").get(0).json();
        // The get-click body sends sub_app_id under the name sub_id.
        assertEquals("app25 local 7", click.get("app_id").getAsString() + " " + click.get("subdomain").getAsString() + " " + click.get("sub_id").getAsString());
        assertTrue(FirebaseMessaging.getInstance().topics.contains("click_id"));
        // Registration happens after the load, so the test polls for it.
        TestHost.await(() -> !backend.requests("/client-register").isEmpty());
        assertEquals("u-1", backend.requests("/client-register").get(0).json().get("uid").getAsString());
    }

    @Test
    public void bridgesSaveCookiesOnMetaTagAndSetBackground() throws Exception {
        MainActivity a = start(intent(false, PAGE));
        CookieManager.getInstance().setCookie("http://localhost/r", "sid=2");
        ((RouteBridge) web(a).getJavascriptInterface("AndroidRoute")).onRouteChange("http://localhost/r#/x");
        assertTrue(web(a).getLastEvaluatedJavascript().contains("meta[name=\"app-verify\"]"));
        web(a).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"metaTag\":true}");
        String saved = prefs.getString("cookies");
        assertTrue(saved, saved.contains("sid=2") && saved.contains("glGAID=g-1"));
        BackgroundBridge bg = (BackgroundBridge) web(a).getJavascriptInterface("AndroidBG");
        // Pairs of input string and expected colour: rgb, rgba whose 0.5 alpha gives 127 (0.5 ×
        // 255 = 127.5, truncated), hex, and a two-part rgb that falls back to white.
        Object[] colors = {"rgb(1, 2, 3)", Color.rgb(1, 2, 3), "rgba(1,2,3,0.5)", Color.argb(127, 1, 2, 3), "#102030", 0xFF102030, "rgb(1,2)", Color.WHITE};
        for (int i = 0; i < colors.length; i += 2) {
            bg.onBackgroundDetected((String) colors[i]);
            assertEquals(colors[i + 1], ((ColorDrawable) a.findViewById(android.R.id.content).getBackground()).getColor());
        }
    }

    @Test
    public void linksOpenOutsideAndNewIntentLoadsLink() throws Exception {
        MainActivity a = start(intent(false, PAGE));
        MainWebViewClient c = (MainWebViewClient) web(a).getWebViewClient();
        // A link with _open=app opens in an outside ACTION_VIEW with that parameter removed and
        // a=1 kept.
        assertTrue(c.shouldOverrideUrlLoading(a.webViewBindings.webView, request("https://x.test/p?_open=app&a=1")));
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://x.test/p?a=1", out.getAction() + " " + out.getDataString());
        // A non-http scheme is also handed to another app.
        assertTrue(c.shouldOverrideUrlLoading(a.webViewBindings.webView, request("tel:123")));
        assertEquals("tel:123", shadowOf(a).getNextStartedActivity().getDataString());
        // An ordinary https link stays in the WebView, and nothing is started.
        assertFalse(c.shouldOverrideUrlLoading(a.webViewBindings.webView, request("https://x.test/q")));
        assertNull(shadowOf(a).getNextStartedActivity());
        // A new intent with an http data uri is loaded in place.
        ctl.newIntent(new Intent().setData(Uri.parse(LANDING + "?n=1")));
        assertEquals(LANDING + "?n=1", loaded(a));
        // A new intent with any other scheme is started as an outside activity.
        ctl.newIntent(new Intent().setData(Uri.parse("crore://x.test/p")));
        assertEquals("crore://x.test/p", shadowOf(a).getNextStartedActivity().getDataString());
        // A new intent without data neither loads nor starts anything.
        ctl.newIntent(new Intent());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void systemUiInsetsBackAndLoadingDialog() throws Exception {
        MainActivity a = start(intent(false, PAGE));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, a.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals(android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, a.getWindow().getInsetsController().getSystemBarsBehavior());
        // The loading dialog shows until the first finished page, after which the field is null.
        assertTrue(a.progressDialog.isShowing());
        web(a).getWebViewClient().onPageFinished(a.webViewBindings.webView, PAGE);
        assertNull(a.progressDialog);
        a.showSystemBars();
        assertTrue(a.systemBarsShown);
        // Shown system bars hide again after 5 seconds of main looper time.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(a.systemBarsShown);

        // Margins take the left and right system bar insets and the larger of the bar and cutout
        // tops, 20 against 30 giving 30; the bottom stays 0.
        WindowInsetsCompat.Builder b = new WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 20, 3, 40))
                .setInsets(WindowInsetsCompat.Type.displayCutout(), Insets.of(0, 30, 0, 0));
        ViewCompat.dispatchApplyWindowInsets(a.webViewBindings.rootView, b.build());
        MarginLayoutParams lp = (MarginLayoutParams) a.webViewBindings.webView.getLayoutParams();
        assertEquals("1 30 3 0", lp.leftMargin + " " + lp.topMargin + " " + lp.rightMargin + " " + lp.bottomMargin);
        MainActivityListener keyboard = new MainActivityListener(a, 2);
        // With the keyboard at 300, the listener clears the side margins, sets the bottom margin
        // to the ime height and sets layoutState to 1.
        keyboard.onApplyWindowInsets(a.webViewBindings.rootView, b.setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 300)).build());
        assertEquals("0 30 0 300 1", lp.leftMargin + " " + lp.topMargin + " " + lp.rightMargin + " " + lp.bottomMargin + " " + a.layoutState);
        // When the keyboard closes, the bottom margin and layoutState both return to 0.
        keyboard.onApplyWindowInsets(a.webViewBindings.rootView, b.setInsets(WindowInsetsCompat.Type.ime(), Insets.NONE).build());
        assertEquals("0 0", lp.bottomMargin + " " + a.layoutState);

        web(a).pushEntryToHistory(PAGE);
        web(a).pushEntryToHistory(LANDING);
        // Back first steps through WebView history and finishes the activity only when no earlier
        // entry is left.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(PAGE, a.webViewBindings.webView.getUrl());
        assertFalse(a.isFinishing());
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void metaTagFoundSavesCookiesPageUrlAndInstallsHook() throws Exception {
        MainActivity a = start(intent(false, PAGE));
        CookieManager.getInstance().setCookie(PAGE, "vuexx=abc");
        // A positive meta-tag answer stores the page as last_url, saves its cookies, injects the
        // login-entry script with a ScriptResultCallback and clears cookieSaveNeeded.
        MainWebViewClient c = finish(a, 0, "{\"metaTag\":true,\"isBlocked\":false}");
        assertEquals(PAGE, prefs.getString("last_url"));
        assertTrue(prefs.getString("cookies").contains("vuexx=abc"));
        assertTrue(web(a).getLastEvaluatedJavascript().contains("_smartico.setLoginEntry('OUR_APP')"));
        assertTrue(web(a).getLastEvaluatedJavascriptCallback() instanceof ScriptResultCallback);
        assertFalse(c.cookieSaveNeeded);
    }

    @Test
    public void httpErrorsOnFirstNavigationReload() throws Exception {
        backend = TestHost.backend(TestHost.data(), 18725);
        // A proxy and a last_url are stored so that failed loads have somewhere to go.
        prefs.putString("proxy", "127.0.0.1:18725");
        prefs.putString("last_url", LANDING);
        MainActivity a = start(intent(false, HOST + "/files/missing.html"));
        // A 404 on the first navigation reloads last_url.
        finish(a, 404, "{\"metaTag\":false,\"isBlocked\":false}");
        assertEquals(LANDING, loaded(a));
        // A following 500 fetches last_url through the proxy and shows the returned html with
        // loadDataWithBaseURL; the backend marks that request as proxied.
        finish(a, 500, "{\"metaTag\":false,\"isBlocked\":false}");
        TestHost.await(() -> web(a).getLastLoadDataWithBaseURL() != null);
        assertTrue(web(a).getLastLoadDataWithBaseURL().data.contains("<html"));
        assertTrue(backend.requests("/files/landing.html").stream().anyMatch(r -> r.proxied));
        prefs.putString("last_url", PAGE);
        // A 500 after the proxy attempt loads last_url directly.
        finish(a, 500, "{\"metaTag\":false,\"isBlocked\":false}");
        assertEquals(PAGE, loaded(a));
        // When the meta tag is found despite the error, the url is left as it is and
        // cookieSaveNeeded is cleared.
        MainWebViewClient c = finish(a, 500, "{\"metaTag\":true,\"isBlocked\":false}");
        assertEquals(PAGE, loaded(a));
        assertFalse(c.cookieSaveNeeded);
    }

    @Test
    public void blockedDeepLinkAndBadAnswer() throws Exception {
        MainActivity a = start(intent(false, PAGE).setData(Uri.parse(PAGE)).putExtra("is_from_deep_link", true));
        // A deep-link start answered as blocked marks cookies for saving without a proxy reload.
        MainWebViewClient c = finish(a, 0, "{\"metaTag\":false,\"isBlocked\":true}");
        assertTrue(c.cookieSaveNeeded && !c.proxyReloadAttempted);
        // A later unblocked answer clears both flags, while a null answer triggers the proxy
        // reload.
        finish(a, 0, "{\"metaTag\":false,\"isBlocked\":false}");
        assertFalse(c.cookieSaveNeeded || c.proxyReloadAttempted);
        finish(a, 0, "null");
        assertTrue(c.proxyReloadAttempted);
    }
}
