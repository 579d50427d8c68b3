/*
 * Robolectric tests of push handling: a Firebase message given to MyFirebaseMessagingService is
 * reported to a local Backend's /push-status endpoint. When the message has notification fields
 * and the permission is granted, it is also posted as notification 1, whose tap intent leads
 * through SplashActivity to MainActivity. setUp points the stored host at a fresh Backend and
 * grants POST_NOTIFICATIONS. push fills the message fields, receive delivers the message, and
 * status waits for the reports and reads them in arrival order. tearDown stops the server so each
 * test starts with an empty request log.
 */
package com.welnora.app25;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import backend.Backend;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.welnora.app25.notification.MyFirebaseMessagingService;
import com.welnora.app25.presentation.MainActivity;
import com.welnora.app25.presentation.SplashActivity;

import app.webview.WebViewConfig;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Setting the static field to null keeps a value from an earlier test from carrying over
        // into this one.
        WebViewConfig.prefs = null;
        // Port 0 is passed, so the port actually in use is read back with port(0) for the stored
        // host.
        backend = TestHost.backend(TestHost.data(), 0);
        // The uid comes back in every report, and api_current_host sends the reports to this
        // backend; commit writes before returning, so the values are in place before any message
        // arrives.
        app.getSharedPreferences("SeekingDaddie", Context.MODE_PRIVATE).edit().putString("uid", "u-1")
                .putString("api_current_host", "http://127.0.0.1:" + backend.port(0)).commit();
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The gcm.n.* keys are the notification fields RemoteMessage reads from its bundle;
     * google.message_id, push_id and url are carried into the report and the tap intent.
     */
    private static Bundle push(String url, String color) {
        Bundle b = new Bundle();
        b.putString("google.message_id", "m-1");
        b.putString("push_id", "p-1");
        b.putString("url", url);
        b.putString("gcm.n.title", "Title");
        b.putString("gcm.n.body", "Body");
        b.putString("gcm.n.ticker", "Tick");
        b.putString("gcm.n.color", color);
        return b;
    }

    private Notification receive(Bundle bundle) {
        // setupService creates and starts the service so onMessageReceived can be called directly.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        // Returns notification id 1, or null when nothing was posted, which the data-only and
        // no-permission cases rely on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private JsonObject status(int n) throws Exception {
        // Reports arrive off the main thread, so this polls until at least n are in; the
        // exact-size check then fails on any extra report, e.g. status(2) fails if a third came
        // in.
        TestHost.await(() -> backend.requests("/push-status").size() >= n);
        List<Backend.Request> sent = backend.requests("/push-status");
        assertEquals(n, sent.size());
        // n counts from 1: status(1) returns the first report.
        return sent.get(n - 1).json();
    }

    @Test
    public void messageIsReportedAndShown() throws Exception {
        Notification shown = receive(push("https://example.org/promo", "#FF0000"));

        // Comparing the whole string also fixes the key order uid, push_id, status, message_id; a
        // received message reports status 1.
        assertEquals("{\"uid\":\"u-1\",\"push_id\":\"p-1\",\"status\":1,\"message_id\":\"m-1\"}", status(1).toString());
        assertEquals("4rabet_notification_channel", shown.getChannelId());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The channel must exist with high importance, not just be named on the notification.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(shown.getChannelId()).getImportance());
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Tick", shown.tickerText.toString());
        // "#FF0000" parses to opaque red with full alpha, 0xFFFF0000.
        assertEquals(0xFFFF0000, shown.color);
        assertEquals(R.drawable.push_logo, shown.getSmallIcon().getResId());
        // getSavedIntent unwraps the PendingIntent so its target, data and extras can be checked.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://example.org/promo", tap.getDataString());
        assertEquals("m-1", tap.getStringExtra("google.message_id"));
        assertEquals("p-1", tap.getStringExtra("push_id"));
        assertTrue(tap.getBooleanExtra("push_notification_click", false));
    }

    @Test
    public void badColourAndEmptyUrlLeaveDefaults() {
        // An unparseable colour and an empty url must not stop posting; both leave the defaults.
        Notification shown = receive(push("", "not-a-colour"));

        assertEquals(Notification.COLOR_DEFAULT, shown.color);
        // An empty url leaves the tap intent without data rather than with an empty Uri.
        assertNull(shadowOf(shown.contentIntent).getSavedIntent().getData());
    }

    @Test
    public void dataOnlyOrNoPermissionShowsNothingButIsReported() throws Exception {
        // With no gcm.n fields there is nothing to display, yet the message is still reported with
        // its push_id.
        Bundle dataOnly = new Bundle();
        dataOnly.putString("push_id", "p-2");
        assertNull(receive(dataOnly));
        assertEquals("p-2", status(1).get("push_id").getAsString());

        // The second message is complete, but the permission is now denied; it must still be
        // reported, so status(2) waits for exactly two.
        shadowOf(app).denyPermissions(POST_NOTIFICATIONS);
        assertNull(receive(push("https://example.org", "#FF0000")));
        status(2);
    }

    @Test
    public void tapTracksClickInMainActivity() throws Exception {
        // The intent saved in the notification becomes the splash's launch intent, the path a user
        // tap takes.
        Intent tap = shadowOf(receive(push("https://example.org/promo", "#FF0000")).contentIntent).getSavedIntent();
        // Waiting for the receipt report first keeps it as report 1, so the click is report 2.
        status(1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Intent main = TestHost.nextStarted(splash);

        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup()) {
            MainActivity activity = controller.get();
            JsonObject clicked = status(2);
            // A click reports status 3, against 1 for receipt.
            assertEquals(3, clicked.get("status").getAsInt());
            assertEquals("p-1", clicked.get("push_id").getAsString());
            assertEquals("u-1", clicked.get("uid").getAsString());
            List<b3.a_2> events = activity.getAmplitudeClient().events;
            // Events keep their order: the start event comes before the click event.
            assertEquals("App started", events.get(0).eventType);
            assertEquals("Push clicked", events.get(1).eventType);
            Map<String, Object> props = events.get(1).eventProperties;
            assertEquals("m-1", props.get("Google message_id"));
            assertEquals("p-1", props.get("PushId"));
            assertEquals("System", props.get("Sender"));

            // A new intent with smartico_message_id gives the latest event a different Sender and
            // puts that id under its own property.
            controller.newIntent(new Intent(main).putExtra("smartico_message_id", "s-1"));
            Map<String, Object> again = events.get(events.size() - 1).eventProperties;
            assertEquals("Smartiko", again.get("Sender"));
            assertEquals("s-1", again.get("Smartico message_id"));
        }
    }

    @Test
    public void newTokenIsLogged() {
        StringBuilder log = new StringBuilder();
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                // Tag and message are joined by a space, so the expected text checks both.
                log.append(tag).append(' ').append(message);
            }
        };
        // Planted trees are global, so the finally block uproots this one even if the call throws,
        // keeping it out of other tests.
        Timber.plant(tree);
        try {
            Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("tok");
        } finally {
            Timber.uproot(tree);
        }
        assertEquals("FMS onNewToken received", log.toString());
    }
}
