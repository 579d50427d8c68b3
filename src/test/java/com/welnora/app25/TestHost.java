/*
 * Helpers shared by the Robolectric tests. data reads the default server data from stubs/backend
 * for a test to change, and backend starts a Backend from a fresh temp copy of the stub files with
 * that data. await, nextStarted and main run the main looper until a condition holds. Tests call
 * data, edit it, then call backend, and must stop the server themselves.
 */
package com.welnora.app25;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import backend.Backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welnora.app25.presentation.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The host's part in tests: the backend stand-in with its data, and the main looper. */
public final class TestHost {
    /**
     * Resolved against the working directory the tests run in.
     */
    public static final Path STUB_DIR = Paths.get("stubs", "backend");
    /** The folder the last {@link #backend} serves its data and /files/ from. */
    public static Path dir;

    /** The default data of the backend stand-in, to change before {@link #backend}. */
    public static JsonObject data() throws Exception {
        // Parsed fresh on each call, so one test's changes never reach another.
        return JsonParser.parseString(Files.readString(STUB_DIR.resolve("data.json"))).getAsJsonObject();
    }

    /** Starts the backend stand-in on the given ports with this data (and the stand-in's files). */
    public static Backend backend(JsonObject data, int... ports) throws Exception {
        // The static dir is replaced on every call, so it names only the latest backend's folder.
        Path dir = TestHost.dir = Files.createTempDirectory("backend");
        try (var files = Files.list(STUB_DIR)) {
            // Copies every stub file, including the default data.json, which the next line
            // overwrites with the given data.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, dir.resolve(file.getFileName()));
            }
        }
        Files.writeString(dir.resolve("data.json"), data.toString());
        return new Backend(dir.resolve("data.json")).start(ports);
    }

    /** Runs the main looper until the condition holds (background threads keep working). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 15 s; each round runs queued main-thread work, checks, then sleeps 20 ms so
        // background threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // An AssertionError makes a timeout fail the test like any other assertion.
        throw new AssertionError("condition not reached in 15 s");
    }

    /** Starts MainActivity from this intent and waits until its WebView has the app's clients and bridges. */
    public static ActivityController<MainActivity> main(Intent intent) throws Exception {
        // FileProvider keeps its roots in a static cache that outlives Robolectric's per-test folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection opens it.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Waits until the activity's WebView has a WebChromeClient, taken as the sign its setup is
        // done.
        await(() -> shadowOf(controller.get().webViewBindings.webView).getWebChromeClient() != null);
        return controller;
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // An array holds the result because the lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // start.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
