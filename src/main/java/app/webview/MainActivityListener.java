/*
 * One listener object serves three callbacks for the main activity: a file-chooser activity
 * result, window-inset changes, and completion of the push-token request. For insets, mode 1 pads
 * the web view for system bars and cutouts. Any other mode pads it for cutouts and the on-screen
 * keyboard, and records keyboard visibility in the activity's layoutState. When a token arrives,
 * it builds a JSON registration body from WebViewConfig values and passes the URL and body to a
 * network task on the shared executor.
 */
package app.webview;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.welnora.app25.presentation.MainActivity;
import com.welnora.app25.view.LollipopFixWebView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Locale;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.download.SharedNetwork;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public final class MainActivityListener implements OnCompleteListener<String>, OnApplyWindowInsetsListener, ActivityResultCallback<ActivityResult> {
    public final int mode;
    public final MainActivity activity;

    public MainActivityListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult returnedValue) {
        MainActivity mainActivity = this.activity;
        // A success is forwarded to the activity's onActivityResult with request code 1. Every
        // other result code is handled as a cancel.
        if (returnedValue.getResultCode() == Activity.RESULT_OK) {
            mainActivity.onActivityResult(1, Activity.RESULT_OK, returnedValue.getData());
            return;
        }
        // The pending WebView callback gets null on cancel, otherwise WebView keeps waiting on it.
        // Clearing the field afterwards keeps it from being answered a second time.
        if (mainActivity.filePathCallback != null) {
            mainActivity.filePathCallback.onReceiveValue(null);
            mainActivity.filePathCallback = null;
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (mode) {
            case 1: {
                MainActivity mainActivity = this.activity;
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                Insets cutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
                // Each side takes the larger of the bar inset and the cutout inset, so the two are
                // not added together. For example, a 24 px status bar with a 32 px cutout gives a
                // 32 px top margin.
                int top = Math.max(systemBars.top, cutout.top);
                int left = Math.max(systemBars.left, cutout.left);
                int right = Math.max(systemBars.right, cutout.right);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ((LollipopFixWebView) mainActivity.webViewBindings.webView).getLayoutParams();
                // The bottom margin is always zero in this mode, so no bottom inset is applied.
                marginLayoutParams.setMargins(left, top, right, 0);
                ((LollipopFixWebView) mainActivity.webViewBindings.webView).setLayoutParams(marginLayoutParams);
                return insets;
            }
            default: {
                MainActivity mainActivity = this.activity;
                Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
                Insets cutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
                // Only the cutout sets the top and side margins here; system bar insets are
                // ignored.
                int top = cutout.top;
                int left = cutout.left;
                int right = cutout.right;
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ((LollipopFixWebView) mainActivity.webViewBindings.webView).getLayoutParams();
                // The previous layoutState is read before it is overwritten, so the
                // keyboard-hidden transition below can be detected.
                boolean wasKeyboardShown = mainActivity.layoutState != 0;
                int imeBottom = ime.bottom;
                // layoutState becomes 1 while the IME has any bottom inset and 0 otherwise.
                // ImmersiveModeListener only re-hides the bars when it is 0.
                int keyboardShown = imeBottom > 0 ? 1 : 0;
                mainActivity.layoutState = keyboardShown;
                // The keyboard height becomes the bottom margin. For example, an 800 px IME inset
                // gives an 800 px bottom margin, and 0 when the keyboard is closed.
                marginLayoutParams.setMargins(left, top, right, imeBottom > 0 ? imeBottom : 0);
                ((LollipopFixWebView) mainActivity.webViewBindings.webView).setLayoutParams(marginLayoutParams);
                // Keyboard has just been hidden
                if (wasKeyboardShown && keyboardShown == 0) {
                    // Posting runs action task 2 after the current inset dispatch, and only on the
                    // transition from keyboard shown to keyboard hidden.
                    view.post(new ActivityActionTask(mainActivity, 2));
                }
                return insets;
            }
        }
    }

    @Override
    public final void onComplete(Task<String> task) {
        // A failed task and an empty token are only logged. No request is sent and nothing retries
        // here.
        if (!task.isSuccessful()) {
            Timber.tag("MainActivity").w("FCM getToken (for registration) not successful");
            return;
        }
        String token = task.getResult();
        if (token == null || token.isEmpty()) {
            Timber.tag("MainActivity").w("FCM token empty");
            return;
        }
        Timber.tag("MainActivity").d("FCM token acquired");
        boolean firstStarted = this.activity.firstStarted;
        SharedNetwork network = new SharedNetwork();
        String url = WebViewConfig.apiHost + "/client-starter?token=" + WebViewConfig.appToken;
        // firstStarted chooses the register endpoint over the starter endpoint; both carry the app
        // token as a query parameter.
        if (firstStarted) {
            url = WebViewConfig.apiHost + "/client-register?token=" + WebViewConfig.appToken;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", WebViewConfig.uid);
            obj.put("app_id", WebViewConfig.appId);
            obj.put("token", token);
            obj.put("register_data", WebViewConfig.prefs.get("register_data"));
            obj.put("version", WebViewConfig.version);
            // Language and country are joined with an underscore, for example en_US. A locale with
            // no country gives a trailing underscore, as in en_.
            obj.put("language", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
            obj.put("country", WebViewConfig.prefs.get("country"));
            obj.put("os", Build.VERSION.RELEASE);
            // click_id is added only when it is non-empty.
            if (!WebViewConfig.clickId.isEmpty()) {
                obj.put("click_id", WebViewConfig.clickId);
            }
        } catch (JSONException e) {
            // If any put fails, the whole request is dropped without logging.
            return;
        }
        // The task gets a two-element array: index 0 holds the URL and index 1 the serialized JSON
        // body.
        String[] request = {url, obj.toString()};
        SharedNetwork.executor.execute(new MultiTask(2, network, request));
    }
}
