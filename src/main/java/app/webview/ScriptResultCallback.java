/*
 * Handles evaluateJavascript results for two callers; the mode passed in with the target object
 * picks which. Mode 0 only logs the page-hook result for the main web view client while its
 * activity is alive. Any other mode treats the target as the splash activity and reads a JSON
 * summary of the splash page. An exit URL or exit flag goes straight to the main screen. Otherwise
 * the splash web view is shown, an idle timeout, a countdown or a 5-second fallback is armed, and
 * listeners are injected for the accept, reject and form elements.
 */
package app.webview;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.webkit.ValueCallback;

import com.welnora.app25.presentation.SplashActivity;

import org.json.JSONObject;

import timber.log.Timber;

public final class ScriptResultCallback implements ValueCallback {
    public final int mode;
    public final Object target;

    /**
     * The target must match the mode: a MainWebViewClient for 0 and a SplashActivity for anything
     * else, otherwise the cast in onReceiveValue throws.
     */
    public ScriptResultCallback(Object obj, int i) {
        this.mode = i;
        target = obj;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0:
                MainWebViewClient owner = (MainWebViewClient) target;
                String result = (String) obj;
                Activity activity = owner.activity;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                Timber.tag("MainActivity").i("Smartico wait init result: %s", result);
                return;

            default:
                SplashActivity splashActivity = (SplashActivity) target;
                String scriptResult = (String) obj;
                Handler timeoutHandler = splashActivity.timeoutHandler;
                try {
                    Timber.tag("SplashActivity").i("JavaScript evaluation result: %s", scriptResult);

                    // A Java null and the text null both mean the script gave no data, and the app
                    // goes on to the main screen with no arguments.
                    if (scriptResult == null || scriptResult.equals("null")) {
                        splashActivity.progressBar.setProgress(45);
                        splashActivity.navigateToMain(null, null, null);
                        return;
                    }

                    JSONObject json = new JSONObject(scriptResult);
                    boolean hasExit = json.optBoolean("hasExit", false);
                    String exitUrl = json.optString("exitUrl", null);
                    // A blank exitUrl, or one that is the text null in any case, counts the same
                    // as a missing one.
                    if (exitUrl != null && (exitUrl.trim().isEmpty() || "null".equalsIgnoreCase(exitUrl))) {
                        exitUrl = null;
                    }
                    // Only absolute http or https URLs are kept. For example, "/promo" is logged
                    // and dropped, and hasExit then decides the path.
                    if (exitUrl != null && !exitUrl.matches("^https?://.+")) {
                        Timber.tag("SplashActivity").w("Invalid exitUrl detected (not full URL): %s", exitUrl);
                        exitUrl = null;
                    }
                    // These three keys must be present: getBoolean throws on a missing key, and
                    // the catch then navigates to main.
                    boolean hasElements = json.getBoolean("hasAccept") || json.getBoolean("hasReject") || json.getBoolean("hasForm");
                    boolean hasTimer = !json.isNull("timerValue");
                    // timerValue is in seconds and becomes milliseconds; for example, 12 gives
                    // 12000, and -1 marks no timer.
                    int timerMs = hasTimer ? json.getInt("timerValue") * 1000 : -1;
                    boolean idleEnabled = !json.isNull("idleEnable") && json.getBoolean("idleEnable");
                    // isNull is true both for a JSON null and for a missing key, so either case
                    // takes the 15-second default.
                    int idleSec = !json.isNull("idleSec") ? json.getInt("idleSec") : 15;

                    Timber.tag("SplashActivity").d("WebView elements: hasAccept=%b, hasReject=%b, hasForm=%b, hasExit=%b, exitUrl=%s, hasTimer=%b, timerValue=%d", json.getBoolean("hasAccept"), json.getBoolean("hasReject"), json.getBoolean("hasForm"), hasExit, exitUrl, hasTimer, timerMs);
                    if (exitUrl != null) {
                        Timber.tag("SplashActivity").i("Found adv_exit_url element with URL: %s, showing logo and navigating", exitUrl);
                        splashActivity.progressBar.setProgress(45);
                        // fromDeepLink is set only on this path, right before navigating with the
                        // exit URL.
                        splashActivity.fromDeepLink = true;
                        splashActivity.navigateToMain(exitUrl, null, null);
                        return;
                    } else if (hasExit) {
                        Timber.tag("SplashActivity").i("Found adv_exit element, showing logo and navigating to main");
                        splashActivity.progressBar.setProgress(45);
                        splashActivity.navigateToMain(null, null, null);
                        return;
                    } else {
                        // With no exit, the loading views are hidden and the splash page itself is
                        // shown for the user to interact with.
                        splashActivity.progressBar.setVisibility(View.GONE);
                        splashActivity.logoImageView.setVisibility(View.GONE);
                        splashActivity.fullscreenImageView.setVisibility(View.GONE);
                        splashActivity.webView.setVisibility(View.VISIBLE);
                        // Idle mode takes precedence over the countdown. The timeout is at least
                        // one second: idleSec 0 gives 1000 ms and 20 gives 20000 ms.
                        if (idleEnabled) {
                            splashActivity.enableIdleMode(Math.max(1, idleSec) * 1000);
                            // The injected listeners call the bridge's onUserActivity on key,
                            // input, click, scroll, touch and mouse-move events. A window flag
                            // keeps them from being added twice.
                            splashActivity.webView.evaluateJavascript("(function(){  if(window.__idleInstalled) return; window.__idleInstalled=true;  var notify=function(){ try{ Android.onUserActivity(); }catch(e){} };  ['keydown','input','click','scroll','touchstart','mousemove'].forEach(function(ev){     document.addEventListener(ev, notify, {passive:true});  });})();", null);
                            Timber.tag("SplashActivity").d("Idle activity listeners injected");
                        } else if (hasTimer) {
                            // fallbackRunnable runs on the splash handler once timerMs has passed.
                            timeoutHandler.postDelayed(splashActivity.fallbackRunnable, timerMs);
                            Timber.tag("SplashActivity").d("Started timer with delay: %d ms (%d seconds)", timerMs, timerMs / 1000);
                        }

                        // With no interactive elements there is nothing to inject. A running
                        // countdown is left as it is; otherwise SplashTask 6 is scheduled after 5
                        // seconds, even when idle mode is on.
                        if (!hasElements) {
                            if (hasTimer) return;
                            Timber.tag("SplashActivity").d("Starting fallback timer for 5000 ms");
                            timeoutHandler.postDelayed(new SplashTask(splashActivity, 6), 5000L);
                            Timber.tag("SplashActivity").d("No timer or elements, starting fallback timer");
                            return;
                        }

                        Timber.tag("SplashActivity").d("injectListeners: Injecting JavaScript event listeners");
                        // The script wires the accept button to onAcceptClicked with its data-url,
                        // and the reject button to onRejectClicked. It also stops the form's
                        // normal submit and calls onFormSubmitted with the action, the method and
                        // a JSON map of the named field values.
                        splashActivity.webView.evaluateJavascript("(function() {   var accept = document.getElementById('adv-button-accept');   if (accept) {       accept.addEventListener('click', function() {           Android.onAcceptClicked(accept.dataset.url);       });   }   var reject = document.getElementById('adv-button-reject');   if (reject) {       reject.addEventListener('click', function() {           Android.onRejectClicked();       });   }   var form = document.getElementById('adv-form');   if (form) {       form.addEventListener('submit', function(e) {           e.preventDefault();           var data = {};           for (var i = 0; i < form.elements.length; i++) {               var el = form.elements[i];               if (el.name) data[el.name] = el.value;           }           Android.onFormSubmitted(form.action, form.method, JSON.stringify(data));       });   }})();", null);
                        Timber.tag("SplashActivity").d("JavaScript listeners injected");
                    }

                    Timber.tag("SplashActivity").d("Injecting JavaScript listeners for elements");
                } catch (Exception e) {
                    // Any JSON or view error falls back to the main screen with no arguments, as
                    // for an empty result.
                    Timber.tag("SplashActivity").d(e, "Error evaluating WebView elements");
                    splashActivity.navigateToMain(null, null, null);
                }
        }
    }
}
