package com.welnora.app25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import backend.Backend;

import com.welnora.app25.app.ReferralApp;
import com.welnora.app25.presentation.MainActivity;
import com.welnora.app25.presentation.SplashActivity;

import app.webview.WebViewConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its host does: the launcher intent, the app's own Application, the backend
 * stand-in on 127.0.0.1. `mvn -B test -Dtest=AppStartTest` is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Backend backend;

    @Before
    public void setUp() {
        WebViewConfig.prefs = null;
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.welnora.app25", SplashActivity.class.getName());
    }

    @Test
    public void launcherIntentReachesSplashOnCreate() {
        try (ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher()).setup()) {
            SplashActivity splash = controller.get();
            assertTrue(ApplicationProvider.getApplicationContext() instanceof ReferralApp);
            assertEquals(View.VISIBLE, splash.logoImageView.getVisibility());
            assertEquals(36, splash.userId.length());
        }
    }

    @Test
    public void startFollowsTheAppToMainActivity() throws Exception {
        backend = TestHost.backend(TestHost.data(), 18725);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        Intent main = TestHost.nextStarted(splash);
        System.out.println("[start] config fetched from " + splash.defaultApiHost + ": tracking_url=" + splash.prefs.getString("tracking_url"));
        System.out.println("[start] SplashActivity -> " + main.getComponent().getShortClassName() + " " + main.getExtras());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TestHost.await(() -> shadowOf(activity.webViewBindings.webView).getLastLoadedUrl() != null);
        String loaded = shadowOf(activity.webViewBindings.webView).getLastLoadedUrl();
        TestHost.await(() -> !backend.requests("/client-register").isEmpty());
        System.out.println("[start] MainActivity WebView loaded " + loaded);
        for (Backend.Request request : backend.requests()) {
            System.out.println("[start] backend received " + request);
        }

        assertEquals("http://127.0.0.1:18725/files/landing.html?click_id=clk-1&pixel_id=px-1&fbclid=fb-1", loaded);
        assertTrue(main.getBooleanExtra("first_started", false));
    }
}
