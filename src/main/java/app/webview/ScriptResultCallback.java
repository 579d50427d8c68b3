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
                String script_result = (String) obj;
                Handler timeoutHandler = splashActivity.timeoutHandler;
                try {
                    Timber.tag("SplashActivity").i("JavaScript evaluation result: %s", script_result);

                    if (script_result == null || script_result.equals("null")) {
                        splashActivity.progressBar.setProgress(45);
                        splashActivity.navigateToMain(null, null, null);
                        return;
                    }

                    JSONObject elas_1 = new JSONObject(script_result);
                    boolean present_a = elas_1.optBoolean("hasExit", false);
                    String adv_jsonchek = elas_1.optString("exitUrl", null);
                    if (adv_jsonchek != null && (adv_jsonchek.trim().isEmpty() || "null".equalsIgnoreCase(adv_jsonchek))) {
                        adv_jsonchek = null;
                    }
                    if (adv_jsonchek != null && !adv_jsonchek.matches("^https?://.+")) {
                        Timber.tag("SplashActivity").w("Invalid exitUrl detected (not full URL): %s", adv_jsonchek);
                        adv_jsonchek = null;
                    }
                    boolean present_s = elas_1.getBoolean("hasAccept") || elas_1.getBoolean("hasReject") || elas_1.getBoolean("hasForm");
                    boolean has_adv = !elas_1.isNull("timerValue");
                    int adv_timer = has_adv ? elas_1.getInt("timerValue") * 1000 : -1;
                    boolean idle_en = !elas_1.isNull("idleEnable") && elas_1.getBoolean("idleEnable");
                    int idle_sec = !elas_1.isNull("idleSec") ? elas_1.getInt("idleSec") : 15;

                    Timber.tag("SplashActivity").d("WebView elements: hasAccept=%b, hasReject=%b, hasForm=%b, hasExit=%b, exitUrl=%s, hasTimer=%b, timerValue=%d", elas_1.getBoolean("hasAccept"), elas_1.getBoolean("hasReject"), elas_1.getBoolean("hasForm"), present_a, adv_jsonchek, has_adv, adv_timer);
                    if (adv_jsonchek != null) {
                        Timber.tag("SplashActivity").i("Found adv_exit_url element with URL: %s, showing logo and navigating", adv_jsonchek);
                        splashActivity.progressBar.setProgress(45);
                        splashActivity.fromDeepLink = true;
                        splashActivity.navigateToMain(adv_jsonchek, null, null);
                        return;
                    } else if (present_a) {
                        Timber.tag("SplashActivity").i("Found adv_exit element, showing logo and navigating to main");
                        splashActivity.progressBar.setProgress(45);
                        splashActivity.navigateToMain(null, null, null);
                        return;
                    } else {
                        splashActivity.progressBar.setVisibility(View.GONE);
                        splashActivity.logoImageView.setVisibility(View.GONE);
                        splashActivity.fullscreenImageView.setVisibility(View.GONE);
                        splashActivity.webView.setVisibility(View.VISIBLE);
                        if (idle_en) {
                            splashActivity.enableIdleMode(Math.max(1, idle_sec) * 1000);
                            splashActivity.webView.evaluateJavascript("(function(){  if(window.__idleInstalled) return; window.__idleInstalled=true;  var notify=function(){ try{ Android.onUserActivity(); }catch(e){} };  ['keydown','input','click','scroll','touchstart','mousemove'].forEach(function(ev){     document.addEventListener(ev, notify, {passive:true});  });})();", null);
                            Timber.tag("SplashActivity").d("Idle activity listeners injected");
                        } else if (has_adv) {
                            timeoutHandler.postDelayed(splashActivity.fallbackRunnable, adv_timer);
                            Timber.tag("SplashActivity").d("Started timer with delay: %d ms (%d seconds)", adv_timer, adv_timer / 1000);
                        }

                        if (!present_s) {
                            if (has_adv) return;
                            Timber.tag("SplashActivity").d("Starting fallback timer for 5000 ms");
                            timeoutHandler.postDelayed(new SplashTask(splashActivity, 6), 5000L);
                            Timber.tag("SplashActivity").d("No timer or elements, starting fallback timer");
                            return;
                        }

                        Timber.tag("SplashActivity").d("injectListeners: Injecting JavaScript event listeners");
                        splashActivity.webView.evaluateJavascript("(function() {   var accept = document.getElementById('adv-button-accept');   if (accept) {       accept.addEventListener('click', function() {           Android.onAcceptClicked(accept.dataset.url);       });   }   var reject = document.getElementById('adv-button-reject');   if (reject) {       reject.addEventListener('click', function() {           Android.onRejectClicked();       });   }   var form = document.getElementById('adv-form');   if (form) {       form.addEventListener('submit', function(e) {           e.preventDefault();           var data = {};           for (var i = 0; i < form.elements.length; i++) {               var el = form.elements[i];               if (el.name) data[el.name] = el.value;           }           Android.onFormSubmitted(form.action, form.method, JSON.stringify(data));       });   }})();", null);
                        Timber.tag("SplashActivity").d("JavaScript listeners injected");
                    }

                    Timber.tag("SplashActivity").d("Injecting JavaScript listeners for elements");
                } catch (Exception e) {
                    Timber.tag("SplashActivity").d(e, "Error evaluating WebView elements");
                    splashActivity.navigateToMain(null, null, null);
                }
        }
    }
}
