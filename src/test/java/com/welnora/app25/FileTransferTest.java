/*
 * Robolectric tests drive the chrome client and download listener of a started MainActivity's
 * WebView. They check what reaches the page, the content resolver, DownloadManager, toasts and
 * notifications. setUp resets WebViewConfig.prefs, stores the API host and starts the activity
 * through TestHost, then keeps the WebView and its chrome client for every test. Chooser answers
 * collect in picked in arrival order, so index n is the n-th value the page received. A download's
 * output stream must be registered with stream before the save that inserts its row.
 */
package com.welnora.app25;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import app.download.BlobDownloader;
import app.scope.AppPreferences;

import com.welnora.app25.presentation.MainActivity;

import app.webview.WebViewConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import media.MediaStoreUris;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Upload chooser, downloads (http, data:, blob:) and their notification. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    private final Context ctx = ApplicationProvider.getApplicationContext();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private WebView web;
    private WebChromeClient chrome;
    /**
     * Every value the page's file chooser callback receives, in order; a null entry means the page
     * was answered with nothing.
     */
    private final List<Uri[]> picked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Reset before each test so preferences cached in this static by an earlier test are not
        // reused.
        WebViewConfig.prefs = null;
        // Written before the activity is built so the host is already stored when MainActivity
        // starts.
        new AppPreferences(ctx).putString("api_current_host", "http://127.0.0.1:18726");
        controller = TestHost.main(new Intent(ctx, MainActivity.class).putExtra("url", "http://127.0.0.1:18726/"));
        main = controller.get();
        web = main.webViewBindings.webView;
        chrome = shadowOf(web).getWebChromeClient();
    }

    /**
     * Opens the chooser with picked::add as the callback and returns the intent started for a
     * result. The call fails if nothing was started, for example while permissions are still being
     * asked for.
     */
    private Intent choose() {
        chrome.onShowFileChooser(web, picked::add, null);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** The stream MediaStore gives for the id-th download entry. */
    private <T extends OutputStream> T stream(int id, T out) {
        // The resolver's shadow hands out this stream for the downloads uri plus the id, so it
        // must be registered before the save that inserts that row. In these tests ids count from
        // 1 in insertion order.
        shadowOf(ctx.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStoreUris.downloadsUri(), "" + id), out);
        return out;
    }

    /**
     * Reads one column of the i-th insert made through the resolver, counting from 0, so saved(0,
     * ...) belongs to the row streamed by stream(1, ...).
     */
    private String saved(int i, String key) {
        return shadowOf(ctx.getContentResolver()).getInsertStatements().get(i).getContentValues().getAsString(key);
    }

    @Test
    public void chooserResultGoesBackToThePage() {
        // Both permissions are granted up front so the chooser opens at once instead of asking
        // first.
        shadowOf(main.getApplication()).grantPermissions(CAMERA, READ_MEDIA_IMAGES);
        // A resolvable camera activity is registered so the chooser carries a capture intent among
        // its initial intents.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Shoot";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent chooser = choose();
        // The first initial intent is the capture intent; its output uri is checked after the
        // result comes back.
        Intent shoot = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // An OK result with no data intent stands for a photo taken, so the page gets the file
        // behind EXTRA_OUTPUT.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content com.welnora.app25.provider", output.getScheme() + " " + output.getAuthority());
        // The picked path is the app's external files directory joined with the output uri's last
        // segment, so the captured file lives there.
        assertEquals(new File(main.getExternalFilesDir(null), output.getLastPathSegment()).getPath(), picked.get(0)[0].getPath());
        Uri file = Uri.parse("content://media/external/images/1");
        // With a data uri in the result, the page receives exactly that uri.
        shadowOf(main).receiveResult(choose(), Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked.get(1)[0]);
        // A cancelled chooser answers the page with null rather than an empty array.
        shadowOf(main).receiveResult(choose(), Activity.RESULT_CANCELED, null);
        assertNull(picked.get(2));
    }

    @Test
    public void permissionsAreAskedForAndDenialAnswersNull() throws Exception {
        // Holds which of grant or deny the request last saw, starting from none.
        String[] answer = {"none"};
        PermissionRequest request = new PermissionRequest() {
            public Uri getOrigin() {
                return null;
            }

            public String[] getResources() {
                return new String[] {RESOURCE_VIDEO_CAPTURE};
            }

            public void grant(String[] resources) {
                answer[0] = "grant";
            }

            public void deny() {
                answer[0] = "deny";
            }
        };
        chrome.onPermissionRequest(request);
        // A video capture request is not answered at once; the activity asks for CAMERA with
        // request code 101 instead.
        assertEquals("none 101", answer[0] + " " + shadowOf(main).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED, so the pending page request is denied.
        main.onRequestPermissionsResult(101, new String[] {CAMERA}, new int[] {-1});
        assertEquals("deny", answer[0]);
        answer[0] = "none";
        // After that denial, a new request is denied at once without waiting for another
        // permission result.
        chrome.onPermissionRequest(request);
        assertEquals("deny", answer[0]);

        chrome.onShowFileChooser(web, picked::add, null);
        // The file chooser asks for media and camera permissions with code 102 when they are
        // missing.
        assertEquals(102, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] both = {READ_MEDIA_IMAGES, CAMERA};
        // Denying both answers the page's chooser callback with null.
        main.onRequestPermissionsResult(102, both, new int[] {-1, -1});
        assertNull(picked.get(0));
        chrome.onShowFileChooser(web, picked::add, null);
        // 0 is PERMISSION_GRANTED, so granting both opens the system chooser.
        main.onRequestPermissionsResult(102, both, new int[] {0, 0});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        // With a rationale due for CAMERA, the next chooser shows a dialog whose positive button
        // opens this app's details page in settings.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        chrome.onShowFileChooser(web, picked::add, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Intent settings = TestHost.nextStarted(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.welnora.app25",
                settings.getAction() + " " + settings.getDataString());
        // Permissions granted while the user was away are picked up on resume, which opens the
        // chooser that was left waiting.
        shadowOf(main.getApplication()).grantPermissions(both);
        controller.pause().resume();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // With CAMERA now granted, a video request is granted directly.
        chrome.onPermissionRequest(request);
        assertEquals("grant", answer[0]);
    }

    @Test
    public void httpDownloadIsHandedToDownloadManager() throws Exception {
        // The cookie is set for the page host so it has to reach the DownloadManager request as a
        // header.
        CookieManager.getInstance().setCookie("http://127.0.0.1:18726", "sid=1");
        DownloadListener listener = shadowOf(web).getDownloadListener();
        // The title comes from the url path with the query dropped; in the next call it comes from
        // the Content-Disposition filename.
        listener.onDownloadStart("http://127.0.0.1:18726/files/report.pdf?x=1", "UA", null, "application/pdf", 1);
        listener.onDownloadStart("http://127.0.0.1:18726/get", "UA", "attachment; filename=\"doc.txt\"", "text/plain", 1);
        DownloadManager dm = ctx.getSystemService(DownloadManager.class);
        var first = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals("report.pdf", first.getTitle().toString());
        assertTrue(first.getRequestHeaders().contains(Pair.create("User-Agent", "UA")));
        // The second header carries the cookie string, so User-Agent is added first and the cookie
        // second.
        assertTrue(first.getRequestHeaders().get(1).second.contains("sid=1"));
        assertEquals("doc.txt", shadowOf(shadowOf(dm).getRequest(1)).getTitle().toString());
        assertTrue(ShadowToast.showedToast("Downloading started"));
        // The completion broadcast is handled on the main looper, which must be idled before its
        // toast appears.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Download complete"));
    }

    @Test
    public void dataUrlIsSavedOffTheMainThreadAndNotified() throws Exception {
        // Row 1 gets an in-memory stream so the decoded bytes can be read back.
        ByteArrayOutputStream out = stream(1, new ByteArrayOutputStream());
        DownloadListener listener = shadowOf(web).getDownloadListener();
        listener.onDownloadStart("data:text/plain;base64,aGVsbG8=", "UA", null, "text/plain", 5);
        var notifications = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
        // The save runs off the main thread, so the test polls for notification 1 and the toast
        // instead of idling the looper.
        TestHost.await(() -> notifications.getNotification(1) != null && ShadowToast.getTextOfLatestToast().startsWith("File"));
        assertEquals("File downloaded: " + saved(0, "_display_name"), ShadowToast.getTextOfLatestToast());
        // The stored name takes its extension from the text/plain mime type.
        assertTrue(saved(0, "_display_name").endsWith(".txt"));
        assertEquals("hello", out.toString());
        Notification n = notifications.getNotification(1);
        assertEquals("download_channel File downloaded", n.getChannelId() + " " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
        // Tapping the notification opens the saved downloads row, id 1.
        assertEquals(Uri.withAppendedPath(MediaStoreUris.downloadsUri(), "1"), shadowOf(n.contentIntent).getSavedIntent().getData());
        // A data url with no comma has no payload; the failure shows only as a toast.
        listener.onDownloadStart("data:text/plain;base64", "UA", null, "text/plain", 5);
        TestHost.await(() -> ShadowToast.showedToast("Failed to save file"));
    }

    @Test
    public void pageBlobIsSavedThroughTheAndroidBridge() throws Exception {
        ByteArrayOutputStream out = stream(1, new ByteArrayOutputStream());
        // A blob url cannot be read from Java, so the listener runs a page script that reads the
        // blob and hands the result to the Android bridge.
        shadowOf(web).getDownloadListener().onDownloadStart("blob:http://127.0.0.1:18726/b-1", "UA", null, "image/png", 6);
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("b-1") && script.contains("Android.getBase64FromBlobData(r.result,"));
        BlobDownloader bridge = (BlobDownloader) shadowOf(web).getJavascriptInterface("Android");
        // Calls the bridge as the script would: the data url, its type, and a path whose
        // directories are dropped from the stored name.
        bridge.getBase64FromBlobData("data:image/png;base64,iVBORw0K", "image/png;base64", "docs/pic.png");
        // Saving posts back to the main looper, which is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(Base64.decode("iVBORw0K", 0), out.toByteArray());
        // The stored mime type loses the base64 suffix from the second argument.
        assertEquals("pic.png image/png", saved(0, "_display_name") + " " + saved(0, "mime_type"));
        assertTrue(ShadowToast.showedToast("File downloaded: pic.png"));
        assertTrue(main.systemBarsShown);
        // Row 2's stream fails on every write, so the two-argument bridge call, which has no file
        // name, must end in the failure toast.
        stream(2, new OutputStream() {
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }
        });
        bridge.getBase64FromBlobData("iVBORw0K", "image/png");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Failed to save file"));
    }

    @Test
    public void dataUrlRulesFileNamesAndTables() throws Exception {
        // saveDataUrl throws IOException both for a url that is not data: and for one without a
        // comma before the payload.
        for (String bad : new String[] {"http://127.0.0.1/a.txt", "data:text/plain;base64"}) {
            assertThrows(IOException.class, () -> BlobDownloader.saveDataUrl(ctx, bad, "a.txt"));
        }
        // Each case pairs a requested name with a pattern for the stored name. A wrong or missing
        // extension is replaced from the mime type and a matching one is kept. A null name, or any
        // name when the data url has no mime type, becomes DownloadedFile_ plus digits.
        String[][] cases = {{"photo.bin", "photo.png"}, {"photo", "photo.png"}, {"photo.jpg", "photo.jpg"},
                {null, "DownloadedFile_\\d+\\.png"}, {"note", "DownloadedFile_\\d+\\.bin"}};
        ByteArrayOutputStream out = null;
        for (int i = 0; i < cases.length; i++) {
            out = stream(i + 1, new ByteArrayOutputStream());
            // The first four cases use a base64 png; the last uses a url with no mime type or
            // base64 flag, whose text is percent-decoded.
            BlobDownloader.saveDataUrl(ctx, i < 4 ? "data:image/png;base64,AAAA" : "data:,a%20b", cases[i][0]);
            assertTrue(saved(i, "_display_name"), saved(i, "_display_name").matches(cases[i][1]));
        }
        // out is the last case's stream, where %20 has become a space.
        assertEquals("a b", out.toString());
        // Unknown mime types fall back to .bin.
        assertEquals(".jpg .rar .bin", BlobDownloader.mimeToExtension("image/jpeg") + " "
                + BlobDownloader.mimeToExtension("application/x-rar-compressed") + " " + BlobDownloader.mimeToExtension("a/b"));
        assertEquals("image/jpeg */* */*", BlobDownloader.extensionToMime("a.b.JPEG") + " "
                + BlobDownloader.extensionToMime("README") + " " + BlobDownloader.extensionToMime("x.zzz"));
        // Keeps the last path segment without query or fragment, and falls back to downloaded_file
        // when the path is empty.
        assertEquals("b.pdf downloaded_file", MainActivity.fileNameFromUrl("http://h/a/b.pdf?q=1#f") + " "
                + MainActivity.fileNameFromUrl("http://h"));
    }
}
