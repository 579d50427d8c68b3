/*
 * Robolectric tests of the update flow. A splash launch queues unique work named
 * check_update_worker. CheckUpdateWorker then compares the version that the test backend reports
 * with the stored one, downloads the named file into the external files folder, and records
 * update, new_version, file_name and what_new in AppPreferences. The second test runs the worker
 * directly against a series of payloads to pin down which versions and names it accepts and when
 * it skips asking. The third test drives the update prompt in MainActivity from stored preferences
 * alone. All tests share these preferences, the files under TestHost.dir and the backend, which
 * tearDown stops together with the test WorkManager.
 */
package com.welnora.app25;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.scope.AppPreferences;

import backend.Backend;

import com.google.gson.JsonObject;
import com.welnora.app25.presentation.MainActivity;
import com.welnora.app25.presentation.SplashActivity;
import com.welnora.app25.service.CheckUpdateWorker;

import app.webview.WebViewConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** CheckUpdateWorker and the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Context ctx = ApplicationProvider.getApplicationContext();
    private final AppPreferences prefs = new AppPreferences(ctx);
    /**
     * The download is expected in this folder, and the unsafe-name case checks that nothing lands
     * in its parent.
     */
    private final File dir = ctx.getExternalFilesDir(null);
    private Backend backend;

    @Before
    public void setUp() {
        // This static is reset before each test so that no value from an earlier test carries
        // over.
        WebViewConfig.prefs = null;
    }

    @After
    public void tearDown() {
        // The prompt test starts no backend, hence the null check.
        if (backend != null) backend.stop();
        // This clears the WorkManager instance that initializeTestWorkManager installed, so the
        // next test can initialize its own.
        WorkManagerImpl.setDelegate(null);
    }

    /**
     * This returns the whole data object with its version entry overwritten. The base data from
     * TestHost.data() must hold a version object, because getAsJsonObject gives null for a missing
     * member and addProperty would then throw.
     */
    private JsonObject version(String version, String name) throws Exception {
        JsonObject data = TestHost.data(), v = data.getAsJsonObject("version");
        v.addProperty("version", version);
        v.addProperty("name", name);
        v.addProperty("what_new", "Fixes");
        return data;
    }

    @Test
    public void splashQueuesTheCheckAndANewerVersionIsDownloaded() throws Exception {
        // The test WorkManager must exist before the splash activity queues the check.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx);
        backend = TestHost.backend(version("1.0.1", "update.apk"), 18725);
        // These are the bytes the backend offers under the payload's file name; they are compared
        // with the downloaded copy at the end.
        Files.write(TestHost.dir.resolve("update.apk"), new byte[] {1, 2, 3});
        TestHost.nextStarted(Robolectric.buildActivity(SplashActivity.class, AppStartTest.launcher()).setup().get());
        // A second launch queues under the same unique name again; the wait below looks only at
        // the first work info of that name.
        Robolectric.buildActivity(SplashActivity.class, AppStartTest.launcher()).setup();
        WorkManager wm = WorkManager.getInstance(ctx);
        // The wait ends once that work is in any finished state (succeeded, failed or cancelled).
        // The next assertion then requires SUCCEEDED. A failed future lookup becomes an
        // AssertionError so the wait stops.
        TestHost.await(() -> {
            try {
                List<WorkInfo> work = wm.getWorkInfosForUniqueWork("check_update_worker").get();
                return !work.isEmpty() && work.get(0).getState().isFinished();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(WorkInfo.State.SUCCEEDED, wm.getWorkInfosForUniqueWork("check_update_worker").get().get(0).getState());
        // The four preferences are joined into one string so a single assertion shows them all:
        // flag "1", version "1.0.1", the file name, and "Fixes" from version().
        assertEquals("1 1.0.1 update.apk Fixes", prefs.getString("update") + " " + prefs.getString("new_version")
                + " " + prefs.getString("file_name") + " " + prefs.getString("what_new"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(dir, "update.apk").toPath()));
    }

    /**
     * Each call replaces data.json with the payload the backend is expected to answer with. It
     * then calls doWork on a freshly built worker, so the result returns on the test thread
     * without WorkManager.
     */
    private Result check(JsonObject data) throws Exception {
        Files.writeString(TestHost.dir.resolve("data.json"), data.toString());
        return TestListenableWorkerBuilder.from(ctx, CheckUpdateWorker.class).build().doWork();
    }

    @Test
    public void onlyANewerVersionWithASafeNameIsTaken() throws Exception {
        backend = TestHost.backend(TestHost.data(), 18725);
        Files.write(TestHost.dir.resolve("update.apk"), new byte[] {1});
        // The stored version "1.0" is the baseline, and update "0" means no update is pending.
        for (String[] kv : new String[][] {{"api_current_host", "http://127.0.0.1:18725"}, {"app_id", "app25"},
                {"app_token", "local-app-token"}, {"version", "1.0"}, {"update", "0"}}) {
            prefs.putString(kv[0], kv[1]);
        }
        // None of these is newer than "1.0", so the checks succeed, and update is still "0" when
        // tested further down. "1" and "1.0.0" therefore count as equal to "1.0".
        for (String older : new String[] {"1", "1.0.0", "0.9.9"}) {
            assertEquals(older, Result.success(), check(version(older, "update.apk")));
        }
        JsonObject empty = TestHost.data();
        empty.remove("version");
        assertEquals(Result.success(), check(empty));
        // "1.1" is newer, but "../escape.apk" would resolve outside the folder. The worker fails,
        // writes nothing to the parent, and leaves update at "0".
        assertEquals(Result.failure(), check(version("1.1", "../escape.apk")));
        assertFalse(new File(dir.getParentFile(), "escape.apk").exists());
        assertEquals("0", prefs.getString("update"));
        assertEquals(Result.success(), check(version("1.0.0.1", "update.apk")));
        assertEquals("1 1.0.0.1", prefs.getString("update") + " " + prefs.getString("new_version"));
        // The flag is reset so the next check queries the backend again.
        prefs.putString("update", "0");
        assertEquals(Result.success(), check(version("2", "update.apk")));
        assertEquals("2", prefs.getString("new_version"));
        // With update already "1" from the "2" check, the "3" check succeeds without a new
        // /get-version request, so a pending update suppresses the query.
        int asked = backend.requests("/get-version").size();
        assertEquals(Result.success(), check(version("3", "update.apk")));
        assertEquals(asked, backend.requests("/get-version").size());
        prefs.putString("update", "0");
        // With the backend gone the request fails, the worker fails, and new_version keeps "2".
        backend.stop();
        assertEquals(Result.failure(), check(version("3", "update.apk")));
        assertEquals("2", prefs.getString("new_version"));
    }

    @Test
    public void promptInstallsTheDownloadedFileOrCancels() throws Exception {
        // This plays the role of the downloaded file that the prompt installs.
        Files.write(new File(dir, "update.apk").toPath(), new byte[] {1});
        for (String[] kv : new String[][] {{"api_current_host", "http://127.0.0.1:18726"}, {"update", "1"},
                {"file_name", "update.apk"}, {"what_new", "Fixes"}}) {
            prefs.putString(kv[0], kv[1]);
        }
        MainActivity main = TestHost.main(new Intent(ctx, MainActivity.class).putExtra("url", "http://127.0.0.1:18726/")).get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("The application needs to update. Update the app?\nWhat new:\nFixes",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The file is exposed through a content URI under the app's provider with the APK MIME
        // type. The read grant lets the installer open it.
        Intent install = TestHost.nextStarted(main);
        assertEquals("content://com.welnora.app25.provider/updates/update.apk application/vnd.android.package-archive",
                install.getDataString() + " " + install.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        dialog.show();
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
