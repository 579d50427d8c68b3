package com.welnora.app25.presentation;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.scope.AppPreferences;

import app.webview.DialogClickListener;
import app.webview.SplashTask;
import app.webview.SystemUiVisibilityListener;

import com.welnora.app25.R;
import com.welnora.app25.model.TechnicalWork;
import com.welnora.app25.view.LollipopFixWebView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * SplashActivity presents a branded loading screen while bootstrapping app configuration.
 * - It shows the app logo, a full-screen image or an embedded WebView.
 * - Handles first-run bootstrapping, rotation and recreation restore.
 * - Opens MainActivity once configuration and update checks are done.
 */
@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {
  // region Const
  // Background executor for sequential network tasks
  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  // Main handler for scheduling UI-thread callbacks
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  // Timer and idle handling for fallback
  public final Handler timeoutHandler = new Handler(Looper.getMainLooper());
  public final SplashTask idleTimeoutRunnable = new SplashTask(this, 0);
  public final SplashTask fallbackRunnable = new SplashTask(this, 5);
  public static final Pattern BASE64_PATTERN = Pattern.compile("^[A-Za-z0-9+/=]+$");
  // endregion
  
  
  // region Var
  // Preferences and app identity
  public AppPreferences prefs;
  public String appId, appToken;
  public String userId;
  public Boolean firstRun = false;
  /**
   * This copies the initial value false at construction and does not follow later changes to
   * firstRun.
   */
  public Boolean firstRunCopy = firstRun;
  public ProgressBar progressBar;
  public String defaultApiHost;
  public String[] apiHosts;
  // Target URL and extra configuration from notifications
  public String targetUrl = null, extraUrl = null, extraMethod = null, extraData = null;
  public String appVersion;
  public CookieManager cookieManager;
  public TechnicalWork technicalWork;
  public ImageView logoImageView;
  public ImageView fullscreenImageView;
  public Bitmap currentBitmap;
  public LollipopFixWebView webView;
  public volatile boolean navigated = false;
  public boolean idleMode = false;
  /**
   * Defaults to 15 seconds until enableIdleMode supplies another value.
   */
  public int idleTimeoutMs = 15000;
  public String pendingValue;
  public AlertDialog activeDialog;

  // Track what user already sees, so we don't reload everything on rotate
  public boolean imageLoaded = false;
  public boolean webViewLoaded = false;
  /**
   * Holds "logo", "image" or "webview"; any other value is handled as "logo" on restore.
   */
  public String currentView = "logo";

  // Deep link handling for initial app launch
  public boolean fromDeepLink = false;
  // endregion
  
  
  /**
   * Safely extracts a non-null String from a Map entry.
   * Returns empty string if key is absent.
   *
   * @param map source map
   * @param key key to look up
   * @return value or empty string
   */
  @androidx.annotation.NonNull
  public static String getOrEmpty(Map<String, String> map, String key) {
    if (map.containsKey(key)) {
      String value = map.get(key);
      // A key that is present but mapped to null throws NullPointerException here; only an absent
      // key yields the empty string.
      return Objects.requireNonNull(value);
    }
    return "";
  }
  
  /**
   * Builds the remote configuration URL using app identifiers and locale.
   *
   * @param baseUrl base API host
   * @return StringBuilder holding the full config URL
   */
  public final StringBuilder buildConfigUrl(final String baseUrl) {
    StringBuilder params = new StringBuilder();
    // For example, English in the United States gives "en_US". A locale without a country gives
    // "en_".
    String codeName = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    params.append(baseUrl)
       .append("/get-config?app_id=").append(appId)
       .append("&token=").append(appToken)
       .append("&lng=").append(codeName)
       .append("&version=").append(appVersion)
       .append("&uid=").append(userId);
    // The token is masked only in the log text; the returned builder still holds the real token.
    Timber.tag("SplashActivity").i("Built config URL: %s", params.toString().replace("&token=" + appToken, "&token=***"));
    return params;
  }
  
  /**
   * Persists first-run hosts, ids and default URLs into preferences.
   *
   * @param bodyMap remote config envelope
   */
  public final void applyFirstRunEnv(Map<String, String> bodyMap) {
    String defaultUrl = bodyMap.get("LINK");
    String url = bodyMap.get("DEFAULT_LINK");
    appToken = bodyMap.get("APP_TOKEN");
    appId = bodyMap.get("APP_ID");
    Timber.tag("SplashActivity").i("handleFirstRunEnv: appId=%s, appToken=%s, link=%s, defaultLink=%s", appId, "***", defaultUrl, url);
    apiHosts = new String[]{getOrEmpty(bodyMap, "API_HOST1"), getOrEmpty(bodyMap, "API_HOST2"), getOrEmpty(bodyMap, "API_HOST3")};
    // This is empty when API_HOST1 is missing from the config.
    defaultApiHost = apiHosts[0];
    Timber.tag("SplashActivity").i("handleFirstRunEnv: API hosts: %s, %s, %s, default: %s", apiHosts[0], apiHosts[1], apiHosts[2], defaultApiHost);
    String meta = bodyMap.get("METATAG");
    String subdomain = bodyMap.get("SUBDOMAIN");
    String subAppId = bodyMap.get("SUBDOMAIN_APP_ID");
    Timber.tag("SplashActivity").i("handleFirstRunEnv: Metatag=%s, Subdomain=%s, subAppId=%s", meta, subdomain, subAppId);
    // Stored in whole seconds; for example, 12345678 ms becomes "12345".
    savePreference("register_data", Long.toString(System.currentTimeMillis() / 1000L));
    savePreference("api_host1", apiHosts[0]);
    savePreference("api_host2", apiHosts[1]);
    savePreference("api_host3", apiHosts[2]);
    savePreference("api_current_host", defaultApiHost);
    savePreference("tracking_url", defaultUrl);
    savePreference("default_link", url);
    savePreference("app_id", appId);
    savePreference("app_token", appToken);
    savePreference("update", "0");
    // savePreference rejects empty values, so this call leaves any stored file_name as it was.
    savePreference("file_name", "");
    savePreference("subdomain", subdomain);
    savePreference("sub_app_id", subAppId);
    savePreference("metatag", meta);
    // is_fora is only ever set to "1" here and is never cleared by this method.
    if (meta != null && !meta.isEmpty()) {
      savePreference("is_fora", "1");
    }
    Timber.tag("SplashActivity").d("handleFirstRunEnv: preferences saved for first run");
  }
  
  /**
   * Checks whether any known URL/host key still holds a Base64-looking legacy encrypted value.
   *
   * @return true if such a value is found
   */
  public final boolean hasLegacyEncryptedPreferences() {
    String[] keys = new String[]{
        "tracking_url",
        "default_link",
        "redirect_to_host",
        "api_current_host",
        "api_host1",
        "api_host2",
        "api_host3"
    };
    for (String k : keys) {
      String v = prefs.getString(k);
      if (!TextUtils.isEmpty(v)) {
        String t = v.trim();
        // A value counts as legacy only if it is at least 24 characters, has no scheme, and uses
        // only the Base64 alphabet. A plain host such as one containing '.' or ':' never matches.
        boolean looksLikeBase64 = t.length() >= 24 && !t.startsWith("http://") && !t.startsWith("https://") && !t.contains("://") && BASE64_PATTERN.matcher(t).matches();
        if (looksLikeBase64) {
          Timber.tag("SplashActivity").w("hasLegacyEncryptedPreferences: detected legacy value for key=%s", k);
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Marks navigation and kicks off config retrieval with optional extra url/method/data
   * from push notifications or deep links.
   *
   * @param ttagUrl preferred target url, if any
   * @param methodParam click method for push notifications
   * @param dataParam click data for push notifications
   */
  public final void navigateToMain(String ttagUrl, String methodParam, String dataParam) {
    // navigated makes this run at most once per instance, and once more only if it is restored as
    // false after recreation.
    if (navigated) {
      Timber.tag("SplashActivity").w("navigateToMain: Already navigated, ignoring");
      return;
    }
    // navigated is volatile so that a write on one thread is seen by readers on the executor or
    // main thread.
    navigated = true;
    // Клієнтський таймер нам більше не потрібен
    timeoutHandler.removeCallbacks(fallbackRunnable);
    Timber.tag("SplashActivity").d("Removed fallback timer callbacks");
    // A null argument leaves any earlier extraUrl or extraData in place rather than clearing it.
    if (ttagUrl != null) {
      extraUrl = ttagUrl;
      Timber.tag("SplashActivity").i("Set extra_url: %s", ttagUrl);
    }
    if (methodParam != null) {
      extraMethod = methodParam;
      Timber.tag("SplashActivity").i("Set extra_method: %s", methodParam);
    } else {
      // With no method given, GET is always set, so finishToMain always passes extra_method once
      // navigation went through here.
      extraMethod = "GET";
    }
    if (dataParam != null) {
      extraData = dataParam;
      Timber.tag("SplashActivity").i("Set extra_data: %s", dataParam);
    }
    getConfigAsync();
    Timber.tag("SplashActivity").d("Calling getConfigAsync from navigateToMain");
  }
  
  /**
   * Builds a new MainActivity Intent, sets all extras, then starts it and finishes this Activity.
   */
  public final void finishToMain() {
    Timber.tag("SplashActivity").d("onCheckUpdateCompleted: Finalizing SplashActivity");
    // Passing null clears every pending runnable on timeoutHandler, both the idle timeout and the
    // fallback, but nothing posted on mainHandler.
    timeoutHandler.removeCallbacksAndMessages(null);
    progressBar.setVisibility(View.GONE);
    Timber.tag("SplashActivity").i("Progress bar hidden");
    Intent mainIntent = new Intent(this, MainActivity.class);
    mainIntent.putExtra("first_started", firstRun);
    Timber.tag("SplashActivity").i("Set intent extra: first_started=%b", firstRun);
    if (fromDeepLink) {
      // When fromDeepLink is set, targetUrl must be non-null by now, because Uri.parse does not
      // accept null.
      mainIntent.setData(Uri.parse(targetUrl));
      mainIntent.putExtra("is_from_deep_link", true);
    }
    if (targetUrl != null) {
      mainIntent.putExtra("url", targetUrl);
      Timber.tag("SplashActivity").i("Set intent extra: url=%s", targetUrl);
    }
    if (extraMethod != null) {
      mainIntent.putExtra("extra_method", extraMethod);
      Timber.tag("SplashActivity").i("Set intent extra: extra_method=%s", extraMethod);
    }
    if (extraData != null) {
      mainIntent.putExtra("extra_data", extraData);
      Timber.tag("SplashActivity").i("Set intent extra: extra_data=%s", extraData);
    }
    Timber.tag("SplashActivity").i("Started MainActivity, finishing SplashActivity");
    // The intent is started before finish() so that the next activity is launched while this one
    // is still alive.
    startActivity(mainIntent);
    finish();
  }
  
  /**
   * Callback once config parameters were fetched.
   * It either continues first run bootstrapping or proceeds to update checks.
   */
  public final void onGetConfigReceived() {
    Timber.tag("SplashActivity").d("onGetConfigReceived: Processing config response");
    // On first run no update check is made, and navigation goes straight to tracking_url.
    if (firstRun) {
      // Для first run просто переходимо до головного екрана
      progressBar.setProgress(100);
      Timber.tag("SplashActivity").i("Progress bar set to 100%");
      targetUrl = prefs.getString("tracking_url");
      Timber.tag("SplashActivity").i("Using tracking URL for first run: %s", targetUrl);
      finishToMain();
      Timber.tag("SplashActivity").d("Calling onCheckUpdateCompleted for first run");
    } else {
      // Звичайний запуск — переходимо до перевірки оновлень
      if (extraUrl != null) {
        targetUrl = extraUrl;
        Timber.tag("SplashActivity").i("Using extra_url: %s", targetUrl);
      } else {
        // prefs.getString is expected to return non-null here, since isEmpty is called on the
        // result.
        String storedTtag = prefs.getString("redirect_to_host");
        String defaultLink = prefs.getString("default_link");
        // Both an empty value and the literal text "null" count as no stored redirect, so
        // default_link is used instead.
        targetUrl = storedTtag.isEmpty() || "null".equals(storedTtag) ? defaultLink : storedTtag;
        Timber.tag("SplashActivity").i("Using fallback URL: %s", targetUrl);
      }
      Timber.tag("SplashActivity").d("checkUpdateAsync: Checking for updates");
      // The update check runs on the single-thread executor, so it starts only after any earlier
      // queued task has finished.
      executor.execute(new SplashTask(this, 3));
      Timber.tag("SplashActivity").d("Calling checkUpdateAsync");
    }
  }
  
  /**
   * Enables the default logo presentation when no valid URL or image is available.
   * Clears any webview/image state, forces a safe logo view and fetches config again.
   */
  public final void showDefaultLogo() {
    logoImageView.setVisibility(View.VISIBLE);
    fullscreenImageView.setVisibility(View.GONE);
    webView.setVisibility(View.GONE);
    // Releasing any orientation lock returns the logo screen to the default rotation behaviour.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    imageLoaded = false;
    webViewLoaded = false;
    currentView = "logo";
    currentBitmap = null;
    Timber.tag("SplashActivity").d("Showing default logo, progress bar set to 40%");
    // Returning to the logo always queues a new config fetch.
    getConfigAsync();
    Timber.tag("SplashActivity").d("Called getConfigAsync from showDefaultLogo");
  }
  
  /**
   * Updates cached environment variables to use stored values instead of env map.
   */
  public final void updateCachedEnv(Map<String, String> envMap) {
    // With an empty map, appId, appToken and the hosts keep their current values.
    if (envMap.isEmpty()) {
      Timber.tag("SplashActivity").w("updateCachedEnv: env map empty, skipping");
      return;
    }
    // The stored current host wins over API_HOST1. apiHosts, though, always comes from the env map
    // and not from preferences.
    String storedApiHost = prefs.getString("api_current_host");
    if (storedApiHost == null || storedApiHost.isEmpty()) {
      storedApiHost = getOrEmpty(envMap, "API_HOST1");
    }
    defaultApiHost = storedApiHost;
    appId = prefs.getString("app_id");
    appToken = prefs.getString("app_token");
    apiHosts = new String[]{getOrEmpty(envMap, "API_HOST1"), getOrEmpty(envMap, "API_HOST2"), getOrEmpty(envMap, "API_HOST3")};
    Timber.tag("SplashActivity").d("updateCachedEnv: using stored env values");
  }
  
  /**
   * Saves a preference value if it is non-empty, not "false" and differs from the stored one.
   */
  public final void savePreference(String key, String val) {
    String oldVal = prefs.getString(key);
    // Token values are masked in logs
    boolean secret = "app_token".equals(key);
    Timber.tag("SplashActivity").i("Updating preference: %s, old=%s, new=%s", key, secret ? "***" : oldVal, secret ? "***" : val);
    // Null, empty, "false" and unchanged values are never written, so this method cannot clear a
    // key or store "false". A missing config entry therefore keeps whatever was saved before.
    if (val != null && !val.isEmpty() && !val.equals("false") && !val.equals(oldVal)) {
      prefs.putString(key, val);
      Timber.tag("SplashActivity").d("Preference updated: %s=%s", key, secret ? "***" : val);
    } else {
      Timber.tag("SplashActivity").i("Preference not updated: %s", key);
    }
  }
  
  @Override
  /**
   * Android lifecycle: when window is attached, re-apply immersive mode on API 30+.
   */
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    Timber.tag("SplashActivity").d("onAttachedToWindow called");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      hideSystemBars();
    }
  }
  
  @Override
  /**
   * Handles orientation/config changes by restoring the exact prior visual state
   * without re-triggering network work or reloading media.
   */
  public final void onConfigurationChanged(@androidx.annotation.NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Timber.tag("SplashActivity").d("onConfigurationChanged: Configuration changed, orientation=%s", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
    // Views are still bound from onCreate, so initViews finds them already set and neither looks
    // them up again nor rebuilds the WebView.
    initViews();
    if ("image".equals(currentView)) {
      // The image view is shown even when no bitmap is cached; it then keeps whatever drawable it
      // already holds.
      if (currentBitmap != null) {
        fullscreenImageView.setImageBitmap(currentBitmap);
      }
      fullscreenImageView.setVisibility(View.VISIBLE);
      logoImageView.setVisibility(View.GONE);
      webView.setVisibility(View.GONE);
      fullscreenImageView.requestLayout();
      Timber.tag("SplashActivity").d("onConfigurationChanged: image state kept (no reload/no rotate)");
    } else if ("webview".equals(currentView)) {
      webView.setVisibility(View.VISIBLE);
      logoImageView.setVisibility(View.GONE);
      fullscreenImageView.setVisibility(View.GONE);
      webView.requestLayout();
      Timber.tag("SplashActivity").d("onConfigurationChanged: webview state kept (no reload)");
    } else {
      logoImageView.setVisibility(View.VISIBLE);
      webView.setVisibility(View.GONE);
      fullscreenImageView.setVisibility(View.GONE);
      logoImageView.requestLayout();
      Timber.tag("SplashActivity").d("onConfigurationChanged: logo state kept");
    }
  }
  
  @Override
  /**
   * Creates the view, configures immersive mode and decides whether to fetch config
   * or show a no-internet dialog.
   *
   * @param savedInstanceState previous state bundle or null
   */
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Timber.tag("SplashActivity").d("onCreate: Starting SplashActivity");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
      getWindow().getDecorView().post(new SplashTask(this, 8));
      Timber.tag("SplashActivity").d("Configured immersive mode for API 30+");
    } else {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, 1));
      applyImmersiveFlags();
      Timber.tag("SplashActivity").d("Configured immersive mode for API < 30");
    }
    setContentView(R.layout.activity_splash);
    Timber.tag("SplashActivity").d("Layout set: activity_splash");
    initViews();
    logoImageView.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.VISIBLE);
    fullscreenImageView.setVisibility(View.GONE);
    webView.setVisibility(View.GONE);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    imageLoaded = false;
    webViewLoaded = false;
    currentView = "logo";
    currentBitmap = null;
    Timber.tag("SplashActivity").d("UI components initialized, progress bar visible");
    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
    // Without a connection, onCreate returns before prefs is created and before any background
    // task starts. The app then depends only on the dialog.
    if (networkInfo == null || !networkInfo.isConnected()) {
      MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
      builder.setTitle("No Internet Connection");
      builder.setMessage("This app requires an internet connection. Please enable it and restart the app.");
      builder.setCancelable(false);
      builder.setPositiveButton("OK", new DialogClickListener(this, 1));
      AlertDialog dialog = builder.create();
      if (!isFinishing() && !isDestroyed()) {
        // Any previously tracked dialog is dismissed first, so activeDialog refers to the single
        // dialog on screen.
        dismissActiveDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        activeDialog = dialog;
      } else {
        dialog.dismiss();
      }
      return;
    }
    prefs = new AppPreferences(this);
    userId = prefs.getString("uid");
    if (userId.isEmpty()) {
      // The new UID is stored at once, so a later launch is not treated as first run even if
      // bootstrapping does not finish.
      userId = UUID.randomUUID().toString();
      prefs.putString("uid", userId);
      firstRun = true;
      Timber.tag("SplashActivity").i("First run detected, generated new UID: %s", userId);
    } else {
      Timber.tag("SplashActivity").i("Existing UID: %s", userId);
    }
    Timber.tag("SplashActivity").i("Application start, UID: %s", userId);
    progressBar.setProgress(10);
    executor.execute(new SplashTask(this, 9));
  }
  
  /**
   * Cleanly dismisses any active dialog to avoid window leaks.
   */
  public final void dismissActiveDialog() {
    if (activeDialog != null) {
      if (activeDialog.isShowing()) {
        try {
          activeDialog.dismiss();
        } catch (IllegalArgumentException e) {
          Timber.tag("SplashActivity").e(e, "dismissActiveDialog: dialog already detached");
        }
      }
      // The reference is cleared even when the dialog was not showing, so no stale dialog is kept.
      activeDialog = null;
    }
  }
  
  @Override
  public final void onDestroy() {
    dismissActiveDialog();
    timeoutHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
  
  @Override
  /**
   * Restores visual state (image/webview/logo) after recreation.
   *
   * @param savedInstanceState bundle previously saved by onSaveInstanceState
   */
  public final void onRestoreInstanceState(@androidx.annotation.NonNull Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    Timber.tag("SplashActivity").d("onRestoreInstanceState: Restoring state");
    // This runs after onCreate has reset the view flags and queued its task, so the restored
    // values override those defaults.
    navigated = savedInstanceState.getBoolean("state_is_navigated", false);
    imageLoaded = savedInstanceState.getBoolean("state_image_loaded", false);
    webViewLoaded = savedInstanceState.getBoolean("state_webview_loaded", false);
    currentView = savedInstanceState.getString("state_current_view", "logo");
    Timber.tag("SplashActivity").i("Restored state: navigated=%b, imageLoaded=%b, webViewLoaded=%b, currentView=%s", navigated, imageLoaded, webViewLoaded, currentView);
    Timber.tag("SplashActivity").d("restoreViewState: Restoring view state for currentView=%s", currentView);
    initViews();
    if (fullscreenImageView == null || logoImageView == null || webView == null) {
      Timber.tag("SplashActivity").w("restoreViewState: One of the views is null, skipping restore");
      return;
    }
    switch(currentView) {
    case "image":
      // currentBitmap is not saved in the bundle, so after a full recreation it is null and the
      // image state falls back to the logo.
      if (imageLoaded && currentBitmap != null) {
        fullscreenImageView.setImageBitmap(currentBitmap);
        fullscreenImageView.setVisibility(View.VISIBLE);
        logoImageView.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        fullscreenImageView.requestLayout();
        Timber.tag("SplashActivity").d("Restored image view state");
      } else {
        logoImageView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        fullscreenImageView.setVisibility(View.GONE);
        logoImageView.requestLayout();
        Timber.tag("SplashActivity").w("Image bitmap missing, fallback to logo view only (no reload)");
      }
      break;
    case "webview":
      if (webViewLoaded) {
        fullscreenImageView.setVisibility(View.GONE);
        logoImageView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.requestLayout();
        Timber.tag("SplashActivity").d("Restored webview state");
      } else {
        logoImageView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        fullscreenImageView.setVisibility(View.GONE);
        logoImageView.requestLayout();
        Timber.tag("SplashActivity").w("WebView not loaded yet, fallback to logo view (no reload)");
      }
      break;
    case "logo":
    default:
      logoImageView.setVisibility(View.VISIBLE);
      webView.setVisibility(View.GONE);
      fullscreenImageView.setVisibility(View.GONE);
      logoImageView.requestLayout();
      break;
    }
  }
  
  @Override
  /**
   * Saves UI state flags so that the visible state can be restored after recreation.
   * The bitmap itself is not saved.
   *
   * @param outState destination bundle
   */
  public final void onSaveInstanceState(@androidx.annotation.NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    Timber.tag("SplashActivity").d("onSaveInstanceState: Saving state");
    // These keys must match those read in onRestoreInstanceState.
    outState.putBoolean("state_is_navigated", navigated);
    outState.putBoolean("state_image_loaded", imageLoaded);
    outState.putBoolean("state_webview_loaded", webViewLoaded);
    outState.putString("state_current_view", currentView);
    Timber.tag("SplashActivity").i("Saved state: navigated=%b, imageLoaded=%b, webViewLoaded=%b, currentView=%s", navigated, imageLoaded, webViewLoaded, currentView);
  }
  
  @Override
  /**
   * Re-applies immersive system UI when the window regains focus.
   *
   * @param hasFocus current focus state
   */
  public final void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    Timber.tag("SplashActivity").i("onWindowFocusChanged: hasFocus=%b", hasFocus);
    // Bars are re-hidden only when focus is gained; losing focus changes nothing.
    if (!hasFocus) return;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      hideSystemBars();
    } else {
      applyImmersiveFlags();
    }
  }
  
  /**
   * Applies immersive sticky flags for API < 30. No-op for API 30+.
   */
  public final void applyImmersiveFlags() {
    // The sets of branches are exclusive: pre-30 devices use view flags, API 30 and later use the
    // insets controller.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      return;
    }
    int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
    getWindow().getDecorView().setSystemUiVisibility(flags);
  }
  
  /**
   * Hides status and navigation bars for API 30+ using WindowInsetsController.
   * For lower APIs, immersive flags are applied by {@link #applyImmersiveFlags()}.
   */
  public final void hideSystemBars() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      WindowInsetsController controller = getWindow().getInsetsController();
      if (controller != null) {
        controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
      }
    }
  }
  
  /**
   * Enables idle mode: cancels the fallback timer and, unless already navigated,
   * schedules the idle timeout runnable after the given timeout.
   *
   * @param timeoutMs idle duration in milliseconds
   */
  public final void enableIdleMode(int timeoutMs) {
    idleMode = true;
    idleTimeoutMs = timeoutMs;
    timeoutHandler.removeCallbacks(fallbackRunnable);
    // Nothing is scheduled once navigation has started. Removing the runnable first keeps at most
    // one idle timeout pending.
    if (idleMode && !navigated) {
      timeoutHandler.removeCallbacks(idleTimeoutRunnable);
      timeoutHandler.postDelayed(idleTimeoutRunnable, idleTimeoutMs);
    }
    Timber.tag("SplashActivity").i("Idle mode enabled, timeout=%d ms", idleTimeoutMs);
  }
  
  /**
   * Lazily obtains references to views and configures the WebView once.
   */
  public final void initViews() {
    // webView doubles as the marker for one-time setup, so JavaScript and cookie settings are
    // applied once per instance. This must run after setContentView, or the lookups return null.
    if (webView == null) {
      webView = findViewById(R.id.splashWebView);
      webView.getSettings().setJavaScriptEnabled(true);
      cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      cookieManager.setAcceptThirdPartyCookies(webView, true);
      Timber.tag("SplashActivity").d("WebView initialized with JavaScript enabled");
    }
    if (fullscreenImageView == null) {
      fullscreenImageView = findViewById(R.id.fullscreenImageView);
    }
    if (logoImageView == null) {
      logoImageView = findViewById(R.id.logoImageView);
    }
    if (progressBar == null) {
      progressBar = findViewById(R.id.progressBar);
    }
  }
  
  /**
   * Dispatches a background task to obtain remote configuration via the single thread executor.
   */
  public final void getConfigAsync() {
    Timber.tag("SplashActivity").d("getConfigAsync: Fetching configuration");
    // The executor has one thread, so config fetches and other splash tasks run one at a time in
    // submission order.
    executor.execute(new SplashTask(this, 10));
  }
}
