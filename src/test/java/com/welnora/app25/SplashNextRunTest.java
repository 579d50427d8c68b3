/*
 * Robolectric tests of a returning launch, where a uid is already stored. The splash asks
 * /get-preloader, shows nothing, an image or a page, then fetches the config and starts
 * MainActivity. For page preloaders, page() finishes the load, feeds an elements answer to the
 * evaluated script's callback and returns the PreloaderConfigTask registered as "Android"; its
 * callbacks drive the hand-over. opens checks the started intent and that the splash finished.
 * Timers are stepped with the main looper's clock.
 */
package com.welnora.app25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.webview.PreloaderConfigTask;

import backend.Backend;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welnora.app25.presentation.MainActivity;
import com.welnora.app25.presentation.SplashActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** A returning launch (uid stored): preloader, elements bridge, timers, update check, deep links, hand-over. */
@RunWith(RobolectricTestRunner.class)
public class SplashNextRunTest {
    /**
     * DEF is both the page used as preloader and the url MainActivity opens when nothing else is
     * chosen.
     */
    static final String H = "http://127.0.0.1:18725", DEF = H + "/files/default.html";
    private final Context ctx = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = ctx.getSharedPreferences("SeekingDaddie", Context.MODE_PRIVATE);
    private Backend backend;

    @Before
    public void setUp() {
        // the stored env: another current host and token than .env's
        prefs.edit().putString("uid", "u1").putString("app_id", "app25").putString("app_token", "stored-token")
                .putString("api_current_host", "http://127.0.0.1:18726").commit();
    }

    @After
    public void tearDown() {
        // backend stays null in tests that never call serve, such as
        // deepLinkAndPushLinksOpenMainAtOnce.
        if (backend != null) backend.stop();
    }

    private void serve(String preloader, String redirect) throws Exception {
        JsonObject data = TestHost.data();
        // Matches the token stored in setUp, which the requests are checked to carry.
        data.addProperty("token", "stored-token");
        data.add("preloader", JsonParser.parseString(preloader));
        // redirect_to_host is the target for a reject or an exit without exitUrl; "null" and ""
        // leave DEF.
        data.getAsJsonObject("config").addProperty("redirect_to_host", redirect);
        // One server on both ports, so the stored current host 18726 and 18725 answer alike.
        backend = TestHost.backend(data, 18725, 18726);
    }

    private static SplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** The MainActivity intent the splash hands over to, with its url / method / data. */
    private static Intent opens(SplashActivity s, String url, String method, String data) throws Exception {
        Intent m = TestHost.nextStarted(s);
        assertEquals(MainActivity.class.getName(), m.getComponent().getClassName());
        assertEquals(url, m.getStringExtra("url"));
        assertEquals(method, m.getStringExtra("extra_method"));
        assertEquals(data, m.getStringExtra("extra_data"));
        // With true as default, this fails when the extra is missing as well as when it is true.
        assertFalse(m.getBooleanExtra("first_started", true));
        assertTrue(s.isFinishing());
        return m;
    }

    /** The elements answer the page's script gives: A accept, R reject, F form. */
    private static String ans(String el, String more) {
        // Example: ans("AR", "") gives {"hasAccept":true,"hasReject":true,"hasForm":false}; more
        // goes inside the braces and must start with a comma.
        return "{\"hasAccept\":" + el.contains("A") + ",\"hasReject\":" + el.contains("R") + ",\"hasForm\":" + el.contains("F") + more + "}";
    }

    /** Launches with the page preloader, finishes the page and hands its answer to the app's callback. */
    private PreloaderConfigTask page(String answer) throws Exception {
        SplashActivity s = launch(AppStartTest.launcher());
        ShadowWebView web = shadowOf(s.webView);
        // The preloader request runs in the background, so the page load is awaited.
        TestHost.await(() -> web.getLastLoadedUrl() != null);
        assertEquals(DEF, web.getLastLoadedUrl());
        // The WebViewClient is called by hand since the shadow WebView loads nothing; this makes
        // the splash evaluate the elements script.
        web.getWebViewClient().onPageFinished(s.webView, DEF);
        assertEquals(PreloaderConfigTask.ELEMENTS_SCRIPT, web.getLastEvaluatedJavascript());
        // The answer is delivered as the script's result; null covers a script that returned
        // nothing.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(answer);
        return (PreloaderConfigTask) web.getJavascriptInterface("Android");
    }

    @Test
    public void noPreloaderShowsLogoThenConfigUpdateCheckAndMain() throws Exception {
        serve("{\"type\":\"none\"}", "null");
        WorkManager wm = WorkManager.getInstance(ctx);
        // Cancelling first means the check below passes only if this launch enqueues the update
        // worker again.
        wm.cancelUniqueWork("check_update_worker").getResult().get();
        SplashActivity s = launch(AppStartTest.launcher());
        opens(s, DEF, null, null);
        // With no preloader the logo stays visible up to the hand-over.
        assertEquals(View.VISIBLE, s.logoImageView.getVisibility());
        Backend.Request preloader = backend.requests("/get-preloader").get(0);
        // The preloader request goes to the stored current host 18726, not 18725, with the stored
        // token.
        assertEquals("127.0.0.1:18726", preloader.header("host"));
        assertEquals("stored-token", preloader.query.get("token"));
        assertEquals("stored-token", backend.requests("/get-config").get(0).query.get("token"));
        assertTrue(wm.getWorkInfosForUniqueWork("check_update_worker").get().stream()
                .anyMatch(w -> w.getState() != WorkInfo.State.CANCELLED && w.getTags().contains("check_update_worker")));
    }

    @Test
    public void imagePreloaderShowsTheImageThenMain() throws Exception {
        serve("{\"type\":\"image\",\"url\":\"" + H + "/files/p.png\"}", "");
        // Writes a 4x4 PNG into the folder the backend serves /files/ from, so the preloader image
        // can be fetched.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", TestHost.dir.resolve("p.png").toFile());
        SplashActivity s = launch(AppStartTest.launcher());
        TestHost.await(() -> "image".equals(s.currentView));
        assertEquals(View.VISIBLE, s.fullscreenImageView.getVisibility());
        assertEquals(View.GONE, s.logoImageView.getVisibility());
        opens(s, DEF, null, null);
    }

    @Test
    public void pagePreloaderEndsInMainWithWhatTheBridgePasses() throws Exception {
        serve("{\"type\":\"page\",\"url\":\"" + DEF + "\"}", "https://redir.test/");
        // An exitUrl wins and is also passed as data with is_from_deep_link; hasExit without
        // exitUrl, and a null answer, both go to redirect_to_host.
        Intent m = opens(page(ans("", ",\"hasExit\":true,\"exitUrl\":\"https://exit.test/x\"")).activity, "https://exit.test/x", "GET", null);
        assertEquals(Uri.parse("https://exit.test/x"), m.getData());
        assertTrue(m.getBooleanExtra("is_from_deep_link", false));
        opens(page(ans("", ",\"hasExit\":true")).activity, "https://redir.test/", "GET", null);
        opens(page(null).activity, "https://redir.test/", "GET", null);

        // With accept and reject elements the page stays visible and waits for a choice.
        PreloaderConfigTask t = page(ans("AR", ""));
        assertEquals(View.VISIBLE, t.activity.webView.getVisibility());
        // Accept goes to the url the page passes; reject goes to redirect_to_host.
        t.onAcceptClicked("https://accept.test/");
        opens(t.activity, "https://accept.test/", "GET", null);
        t = page(ans("AR", ""));
        t.onRejectClicked();
        opens(t.activity, "https://redir.test/", "GET", null);
        // a form submit, then a later click that must not navigate again
        t = page(ans("FR", ""));
        // The form submit opens MainActivity with its url, method and data; the later reject is
        // ignored because navigation has already started.
        t.onFormSubmitted("https://form.test/f", "POST", "{\"a\":\"1\"}");
        t.onRejectClicked();
        opens(t.activity, "https://form.test/f", "POST", "{\"a\":\"1\"}");
        // Each of the six page() launches fetched the config once.
        assertEquals(6, backend.requests("/get-config").size());
    }

    @Test
    public void pageTimerIdleAndFallbackNavigateWhenDue() throws Exception {
        serve("{\"type\":\"page\",\"url\":\"" + DEF + "\"}", "");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // timerValue 3 is 3 s: at 2900 ms nothing happens, at 3000 ms the splash hands over to
        // DEF.
        PreloaderConfigTask t = page(ans("A", ",\"timerValue\":3"));
        looper.idleFor(Duration.ofMillis(2900));
        assertFalse(t.activity.navigated);
        looper.idleFor(Duration.ofMillis(100));
        opens(t.activity, DEF, "GET", null);

        // idle: user activity restarts the idle time until navigation starts, not after
        t = page(ans("A", ",\"idleEnable\":true,\"idleSec\":2"));
        // At 1500 ms the activity restarts the 2 s idle count, so 1900 ms later, 3400 ms in all,
        // it has not fired, and the next 100 ms reaches it.
        looper.idleFor(Duration.ofMillis(1500));
        t.onUserActivity();
        looper.idleFor(Duration.ofMillis(1900));
        assertFalse(t.activity.navigated);
        // Blocking the executor holds the hand-over midway, so the state just after navigation
        // starts can be checked.
        CountDownLatch gate = new CountDownLatch(1);
        t.activity.executor.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        looper.idleFor(Duration.ofMillis(100));
        assertTrue(t.activity.navigated);
        // Activity after navigation has started must not re-arm the idle runnable.
        t.onUserActivity();
        looper.idle();
        assertFalse(t.activity.timeoutHandler.hasCallbacks(t.activity.idleTimeoutRunnable));
        // Releasing the gate lets the hand-over complete.
        gate.countDown();
        opens(t.activity, DEF, "GET", null);

        // an exitUrl that is no full URL is ignored: the page stays, then the 5 s fallback
        t = page(ans("", ",\"exitUrl\":\"/relative\""));
        assertEquals(View.VISIBLE, t.activity.webView.getVisibility());
        // The fallback fires at 5 s: 4900 ms pass without navigation, 5000 ms hand over to DEF
        // with no deep-link extra.
        looper.idleFor(Duration.ofMillis(4900));
        assertFalse(t.activity.navigated);
        looper.idleFor(Duration.ofMillis(100));
        assertFalse(opens(t.activity, DEF, "GET", null).hasExtra("is_from_deep_link"));
    }

    @Test
    public void deepLinkAndPushLinksOpenMainAtOnce() throws Exception {
        // The custom scheme becomes https with host, path and query kept, and the splash hands
        // over at once as a deep link, not as a first run.
        Intent m = TestHost.nextStarted(launch(AppStartTest.launcher().setAction(Intent.ACTION_VIEW).setData(Uri.parse("crore://deep.test/p?q=1"))));
        assertEquals("https://deep.test/p?q=1", m.getStringExtra("url"));
        assertEquals(Uri.parse("https://deep.test/p?q=1"), m.getData());
        assertTrue(m.getBooleanExtra("is_from_deep_link", false));
        assertFalse(m.getBooleanExtra("first_started", true));

        // A push tap's data Uri becomes the url, and its extras pass through unchanged, marked
        // is_from_push.
        m = TestHost.nextStarted(launch(AppStartTest.launcher().setData(Uri.parse("https://push.test/a"))
                .putExtra("push_id", "p1").putExtra("google.message_id", "g1").putExtra("push_notification_click", true)));
        assertEquals("https://push.test/a", m.getStringExtra("url"));
        assertTrue(m.getBooleanExtra("is_from_push", false));
        assertEquals("p1", m.getStringExtra("push_id"));
        assertEquals("g1", m.getStringExtra("google.message_id"));
        assertTrue(m.getBooleanExtra("push_notification_click", false));

        // A url extra alone also counts as a push and becomes the data Uri.
        m = TestHost.nextStarted(launch(AppStartTest.launcher().putExtra("url", "http://push.test/b")));
        assertEquals(Uri.parse("http://push.test/b"), m.getData());
        assertTrue(m.getBooleanExtra("is_from_push", false));
    }

    /** A launch with a pending update of this version and file (content null: no file). */
    private File update(String version, String name, String content) throws Exception {
        File file = new File(ctx.getExternalFilesDir(null), name);
        if (content != null) Files.writeString(file.toPath(), content);
        // update "1" marks a pending update to new_version, whose file is file_name in the
        // external files folder.
        prefs.edit().putString("update", "1").putString("new_version", version).putString("file_name", name).commit();
        SplashActivity s = launch(AppStartTest.launcher());
        // appVersion is set once the splash has checked the versions, after which file and flag
        // can be checked.
        TestHost.await(() -> s.appVersion != null);
        return file;
    }

    @Test
    public void updateFileIsCleanedUpOnceInstalledMissingOrEmpty() throws Exception {
        // Clears recorded topics so the subscription checked below comes from this launch.
        FirebaseMessaging.getInstance().topics.clear();
        // 1.0 is the version the app sends with its requests, so the update counts as installed:
        // the file is deleted, the flag reset to "0" and Version_1.0 subscribed.
        assertFalse(update("1.0", "u.apk", "apk").exists());
        assertEquals("0", prefs.getString("update", ""));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("Version_1.0"));
        // A missing or empty file for another version also resets the flag; the empty one is
        // deleted.
        update("2.0", "gone.apk", null);
        assertEquals("0", prefs.getString("update", ""));
        assertFalse(update("2.0", "empty.apk", "").exists());
        assertEquals("0", prefs.getString("update", ""));
        // a full download of another version stays for the install prompt
        assertTrue(update("2.0", "full.apk", "apk").exists());
        assertEquals("1", prefs.getString("update", ""));
    }
}
