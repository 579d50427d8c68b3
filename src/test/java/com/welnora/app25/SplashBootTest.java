/*
 * Robolectric tests of SplashActivity's first steps. With no network it shows a blocking dialog;
 * otherwise it asks the config hosts in order, falls back to a stored proxy, and can show a
 * technical-work dialog. The tests also cover rewriting legacy stored values and restoring the
 * view after rotation or recreation. Each test writes the preferences it needs, starts local
 * Backend servers through serve, launches the splash and checks the MainActivity intent it starts.
 * serve records every server in backends so tearDown stops them all, even when a test fails
 * midway.
 */
package com.welnora.app25;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import backend.Backend;

import com.google.gson.JsonObject;
import com.welnora.app25.presentation.SplashActivity;

import app.webview.WebViewConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Credentials;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Splash boot: no network, first run, host order, proxy fallback, dialogs, saved state. */
@RunWith(RobolectricTestRunner.class)
public class SplashBootTest {
    /**
     * The url expected when no config is obtained; badProxyOrRefusedConfigStillOpensMain expects
     * it for every proxy address.
     */
    static final String LINK = "http://127.0.0.1:18725/files/landing.html";
    private final List<Backend> backends = new ArrayList<>();
    private SharedPreferences store;

    @Before
    public void setUp() {
        WebViewConfig.prefs = null;
        // Mode 0 is Context.MODE_PRIVATE; the splash writes its uid, hosts and config values to
        // this file.
        store = ApplicationProvider.getApplicationContext().getSharedPreferences("SeekingDaddie", 0);
    }

    @After
    public void tearDown() {
        backends.forEach(Backend::stop);
    }

    private Backend serve(JsonObject data, int port) throws Exception {
        Backend backend = TestHost.backend(data, port);
        backends.add(backend);
        return backend;
    }

    private static SplashActivity launch() {
        // setup runs create, start and resume, which begins the boot.
        return Robolectric.buildActivity(SplashActivity.class, AppStartTest.launcher()).setup().get();
    }

    /** Launch without a network: no boot task runs, so nothing else touches the views. */
    private static ActivityController<SplashActivity> offline() {
        // A null active network makes the splash see no connection, so it shows its dialog and
        // starts no boot task.
        shadowOf(ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        return Robolectric.buildActivity(SplashActivity.class, AppStartTest.launcher()).setup();
    }

    private static void idle() {
        // Runs queued main-thread work, such as the dismissal and finish posted by the button
        // click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noInternetDialogOkClosesApp() {
        SplashActivity splash = offline().get();
        AlertDialog dialog = splash.activeDialog;
        assertTrue(dialog.isShowing());
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle());
        // Back and outside taps cannot close the dialog; the button is the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        // prefs stays null because the boot never ran.
        assertNull(splash.prefs);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstRunAsksHostsInOrderAndOpensTrackingUrl() throws Exception {
        JsonObject data = TestHost.data();
        // refused is the same data without a config object, so the first host answers but gives
        // nothing usable and the next host is asked.
        JsonObject refused = data.deepCopy();
        refused.remove("config");
        data.getAsJsonObject("config").addProperty("tracking_url", "http://127.0.0.1:18726/files/t.html");
        // The first host is asked once and then left; the second, holding tracking_url, decides
        // the url.
        Backend first = serve(refused, 18725), second = serve(data, 18726);
        SplashActivity splash = launch();
        Intent main = TestHost.nextStarted(splash);
        assertEquals("http://127.0.0.1:18726/files/t.html", main.getStringExtra("url"));
        assertTrue(main.getBooleanExtra("first_started", false));
        assertEquals(1, first.requests("/get-config").size());
        Map<String, String> query = second.requests("/get-config").get(0).query;
        // The uid made for this run is sent in the query and saved; 36 characters is the length of
        // a UUID in its standard text form.
        assertEquals(splash.userId, query.get("uid"));
        assertEquals("app25 local-app-token 1.0", query.get("app_id") + " " + query.get("token") + " " + query.get("version"));
        assertEquals(36, store.getString("uid", "").length());
        assertEquals(splash.userId, store.getString("uid", ""));
        // The host that answered is saved as the current one.
        assertEquals("http://127.0.0.1:18726", store.getString("api_current_host", ""));
        assertEquals("local 7 app-verify 1", store.getString("subdomain", "") + " " + store.getString("sub_app_id", "")
                + " " + store.getString("metatag", "") + " " + store.getString("is_fora", ""));
    }

    @Test
    public void allHostsDeadFetchesThroughProxy() throws Exception {
        JsonObject data = TestHost.data();
        data.addProperty("proxy_user", "pu");
        data.addProperty("proxy_password", "pw");
        data.getAsJsonObject("config").addProperty("tracking_url", "http://127.0.0.1:18725/files/p.html");
        // Nothing listens on the config hosts here, so every direct request fails and only the
        // proxy can answer.
        Backend proxy = serve(data, 0);
        // The proxy is stored as host:port and its auth as user:password.
        store.edit().putString("proxy", "127.0.0.1:" + proxy.port(0)).putString("proxy_auth", "pu:pw").commit();
        Intent main = TestHost.nextStarted(launch());
        assertEquals("http://127.0.0.1:18725/files/p.html", main.getStringExtra("url"));
        List<Backend.Request> asked = proxy.requests("/get-config");
        Backend.Request last = asked.get(asked.size() - 1);
        // The last request arrived as a proxy request, and its header carries Basic credentials
        // built from the stored pair.
        assertTrue(last.proxied);
        assertEquals(Credentials.basic("pu", "pw"), last.header("Proxy-Authorization"));
    }

    @Test
    public void badProxyOrRefusedConfigStillOpensMain() throws Exception {
        JsonObject refused = TestHost.data();
        refused.remove("config");
        Backend proxy = serve(refused, 0);
        // A port-less address, a non-numeric port and 99999, above the 65535 limit of TCP ports,
        // must each be passed over without failing the launch. The last address is a working proxy
        // whose config is refused. Every case still ends in MainActivity with LINK.
        for (String address : new String[]{"127.0.0.1", "127.0.0.1:x", "127.0.0.1:99999", "127.0.0.1:" + proxy.port(0)}) {
            // clear removes the uid and host saved by the previous launch, so each address is
            // tried as on a first run.
            store.edit().clear().putString("proxy", address).commit();
            assertEquals(address, LINK, TestHost.nextStarted(launch()).getStringExtra("url"));
        }
        // Only the working proxy is reached, once; the three broken addresses never send a
        // request.
        assertEquals(1, proxy.requests("/get-config").size());
    }

    @Test
    public void technicalWorkDialogButtonAsksAgain() throws Exception {
        JsonObject data = TestHost.data(), work = new JsonObject();
        work.addProperty("msg", "Back at {time}");
        // time is in seconds: 1700000000 becomes 1700000000000 ms below, formatted as yyyy-MM-dd
        // HH:mm in the default locale and put in place of {time}.
        work.addProperty("time", 1700000000);
        work.addProperty("button", "Retry");
        data.getAsJsonObject("config").add("technical_work", work);
        Backend backend = serve(data, 18725);
        SplashActivity splash = launch();
        // The dialog appears only after the config answer, so the main looper runs until it is
        // set.
        TestHost.await(() -> splash.activeDialog != null);
        AlertDialog dialog = splash.activeDialog;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(1700000000000L));
        assertEquals("Back at " + time, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button closes the dialog and asks for the config again, which brings a new dialog;
        // the activity stays open and the server has seen two requests.
        TestHost.await(() -> splash.activeDialog != dialog && splash.activeDialog != null);
        assertFalse(dialog.isShowing());
        assertFalse(splash.isFinishing());
        assertEquals(2, backend.requests("/get-config").size());
    }

    @Test
    public void legacyHostsReplacedAndSaveRules() throws Exception {
        JsonObject data = TestHost.data();
        // An empty api_host2 from the config must not overwrite the stored value with an empty
        // string.
        data.getAsJsonObject("config").addProperty("api_host2", "");
        serve(data, 18725);
        // A stored value in the old encoded form; the launch must replace it with a plain host.
        String legacy = "aHR0cDovL2xlZ2FjeS5leGFtcGxlLmNvbS9hcGk=";
        store.edit().putString("uid", "u-1").putString("api_host2", legacy).commit();
        SplashActivity splash = launch();
        TestHost.nextStarted(splash);
        assertEquals("http://127.0.0.1:18726", store.getString("api_host2", ""));
        assertFalse(splash.hasLegacyEncryptedPreferences());
        // The cases mark the limits of the legacy check. A 23-character prefix is not taken as
        // encoded, a 24-character one is, and a string with '-' is not. This matches Base64 text,
        // whose length divides by four and whose standard alphabet has no '-'.
        String[][] cases = {{legacy.substring(0, 23), "false"}, {legacy.substring(0, 24), "true"}, {"aHR0cDovL2xlZ2FjeS5le-Fn", "false"}};
        for (String[] c : cases) {
            store.edit().putString("tracking_url", c[0]).commit();
            assertEquals(c[0], Boolean.parseBoolean(c[1]), splash.hasLegacyEncryptedPreferences());
        }
        splash.savePreference("country", "DE");
        // savePreference refuses empty, "false" and null, so the earlier "DE" survives all three.
        for (String refused : new String[]{"", "false", null}) {
            splash.savePreference("country", refused);
        }
        assertEquals("DE", store.getString("country", ""));
        // Missing keys read as an empty string, both from prefs and from getOrEmpty.
        assertEquals("", splash.prefs.getString("missing"));
        assertEquals("", SplashActivity.getOrEmpty(Map.of(), "K"));
        assertEquals("v", SplashActivity.getOrEmpty(Map.of("K", "v"), "K"));
    }

    @Test
    public void rotationAndRecreationKeepView() {
        // Offline, so no boot task changes the views while the test sets the view state by hand.
        ActivityController<SplashActivity> controller = offline();
        SplashActivity splash = controller.get();
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        splash.currentView = "image";
        splash.currentBitmap = bitmap;
        Configuration land = new Configuration(splash.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same instance is kept through the orientation change, yet it shows the image view
        // again with the same bitmap.
        controller.configurationChange(land);
        assertSame(splash, controller.get());
        assertEquals(View.VISIBLE, splash.fullscreenImageView.getVisibility());
        assertEquals(View.GONE, splash.logoImageView.getVisibility());
        assertSame(bitmap, ((BitmapDrawable) splash.fullscreenImageView.getDrawable()).getBitmap());
        splash.currentView = "webview";
        splash.webViewLoaded = true;
        // recreate builds a new instance from the saved state; a loaded webview is shown again.
        SplashActivity again = controller.recreate().get();
        assertEquals(View.VISIBLE, again.webView.getVisibility());
        assertEquals(View.GONE, again.logoImageView.getVisibility());
        again.currentView = "image";
        again.imageLoaded = true;
        // imageLoaded is set but no bitmap is assigned on this instance, and after recreation the
        // logo shows instead of the image view.
        SplashActivity third = controller.recreate().get();
        assertEquals(View.VISIBLE, third.logoImageView.getVisibility());
        assertEquals(View.GONE, third.fullscreenImageView.getVisibility());
    }
}
