/*
 * Handles two WebChromeClient events for the main activity. A page request for media resources is
 * granted once the camera permission is held; otherwise it is parked on the activity while the
 * runtime permission is requested. A file-chooser request replaces any pending callback and opens
 * the chooser only when the activity's camera permission check passes.
 */
package app.webview;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welnora.app25.presentation.MainActivity;
import com.welnora.app25.view.LollipopFixWebView;

import java.util.Arrays;

import timber.log.Timber;

public final class MainWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        Timber.tag("MainActivity").d("onPermissionRequest resources=%s", Arrays.toString(permissionRequest.getResources()));
        // Below API 23, permissions are granted at install time, so every requested resource is
        // granted directly.
        if (Build.VERSION.SDK_INT >= 23) {
            MainActivity mainActivity = this.activity;
            if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // Once the camera permission is held, every resource the page asked for is
                // granted, not only the camera.
                permissionRequest.grant(permissionRequest.getResources());
                return;
            }
            // pendingFlag marks a permission request already in progress. A second page request
            // made during it is denied instead of replacing the stored one.
            if (mainActivity.pendingFlag) {
                permissionRequest.deny();
                return;
            }
            if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                mainActivity.pendingFlag = true;
                mainActivity.pendingPermissionRequest = permissionRequest;
                ((LollipopFixWebView) mainActivity.webViewBindings.webView).pauseTimers();
                ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.CAMERA}, 101);
                return;
            }
            return;
        }
        permissionRequest.grant(permissionRequest.getResources());
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, FileChooserParams fileChooserParams) {
        MainActivity mainActivity = this.activity;
        // A previous chooser that never finished receives null first, because WebView expects
        // every callback it hands out to be answered.
        if (mainActivity.filePathCallback != null) {
            mainActivity.filePathCallback.onReceiveValue(null);
        }
        mainActivity.filePathCallback = valueCallback;
        if (mainActivity.checkCameraPermissions()) {
            Timber.tag("MainActivity").i("onShowFileChooser: permission OK, opening chooser");
            mainActivity.openFileChooser();
        }
        // Returning true tells WebView the callback will be answered, even when the chooser has
        // not opened because the permission check failed.
        return true;
    }

    public MainWebChromeClient(MainActivity mainactivity) {
        activity = mainactivity;
    }
}
