/*
 * Maps an integer action code to an operation on MainActivity, so a single Runnable type can be
 * posted to handlers, run on executors, or passed to BlobDownloader as a callback. Any code above
 * 7 sets up the WebView once. It then either loads the main page at once or, when firstStarted is
 * set, runs code 1 on the activity's executor. Code 1 makes a blocking attribution POST, saves the
 * returned fields into WebViewConfig.prefs, then posts code 3 to mainHandler so the page loads
 * back on the main thread. Codes 4 and 5 are handed to BlobDownloader as its denied and done
 * callbacks.
 */
package app.webview

import android.net.Uri
import android.os.Build
import android.view.WindowInsets
import android.webkit.WebSettings
import android.widget.Toast
import app.download.BlobDownloader
import app.download.HttpClientFactory
import com.welnora.app25.presentation.MainActivity
import com.welnora.app25.view.LollipopFixWebView
import com.google.firebase.messaging.FirebaseMessaging
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Runs one of the [MainActivity] actions selected by [action].
 */
class ActivityActionTask(val activity: MainActivity, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> activity.showLoadingDialog()
            1 -> {
                // Fetches click attribution data and stores it before the main page is loaded.
                if (WebViewConfig.subAppId.isNotEmpty()) {
                    // resp first holds the request payload, which has no "status" key. If the call
                    // throws or the reply is empty, resp keeps only those fields, so the check at
                    // 66 skips all parsing.
                    var resp = JSONObject()
                    try {
                        resp.put("app_id", WebViewConfig.appId)
                        resp.put("os", Build.VERSION.RELEASE)
                        resp.put("subdomain", WebViewConfig.prefs.get("subdomain"))
                        resp.put("sub_id", WebViewConfig.subAppId)
                        val client = HttpClientFactory.createDefaultClient()
                        val url = "" + WebViewConfig.apiHost + "/get-click"
                        Timber.tag("WebViewUtils").i("checkClick POST %s", url)
                        val body = resp.toString().toRequestBody(HttpClientFactory.jsonMediaType)
                        val requestBuilder = Request.Builder()
                        requestBuilder.url(url)
                        requestBuilder.method("POST", body)
                        // execute() blocks the calling thread until the reply arrives, which is
                        // why this code runs through the executor and not on the main thread.
                        val responseBody = client.newCall(requestBuilder.build()).execute().body
                        // A null body throws here, and the catch below handles it the same way as
                        // any network failure.
                        val respString = responseBody!!.string()
                        Timber.tag("WebViewUtils").d(
                            "checkClick response=%s",
                            respString
                        )
                        if (respString.isNotEmpty()) {
                            resp = JSONObject(respString)
                        }
                    } catch (e: Exception) {
                        Timber.tag("WebViewUtils")
                            .d(e, "checkClick failed")
                    }
                    // The reply is only read when it carries a status and that status is not
                    // exactly "error". The response object must also be present.
                    if (resp.length() != 0 && resp.has("status")) {
                        try {
                            if (!resp.getString("status").equals("error") && resp.has("response")) {
                                val inner = resp.getJSONObject("response")
                                if (inner.has("click_id")) {
                                    try {
                                        val value = inner.getString("click_id")
                                        // click_id is stored even when it is empty, unlike
                                        // landing, pixel_id and fbclid, which are only written
                                        // when non-empty.
                                        WebViewConfig.prefs.put("click_id", value)
                                        // The subscribed topic is the literal name "click_id", not
                                        // the stored value.
                                        FirebaseMessaging.getInstance().subscribeToTopic("click_id")
                                    } catch (e: JSONException) {
                                    }
                                }
                                if (inner.has("landing")) {
                                    try {
                                        val value = inner.getString("landing")
                                        if (!value.isEmpty()) {
                                            WebViewConfig.prefs.put("landing", value)
                                        }
                                    } catch (e: JSONException) {
                                    }
                                }
                                if (inner.has("pixel_id")) {
                                    try {
                                        val value = inner.getString("pixel_id")
                                        if (!value.isEmpty()) {
                                            WebViewConfig.prefs.put("pixel_id", value)
                                        }
                                    } catch (e: JSONException) {
                                    }
                                }
                                // This block has no inner try. A JSONException here is caught by
                                // the outer handler, and since fbclid is read last, no other field
                                // is lost.
                                if (inner.has("fbclid")) {
                                    val value = inner.getString("fbclid")
                                    if (!value.isEmpty()) {
                                        WebViewConfig.prefs.put("fbclid", value)
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                        }
                    }
                }
                // Posted on every path through code 1, whether attribution was skipped, failed or
                // succeeded, so the page always loads afterwards.
                activity.mainHandler.post(ActivityActionTask(activity, 3))
            }
            2 -> activity.hideSystemUi()
            3 -> activity.loadMainPage()
            4 -> activity.requestStoragePermissions()
            5 -> activity.showSystemBars()
            6 -> Toast.makeText(activity.applicationContext, "Failed to save file", Toast.LENGTH_SHORT)
                .show()
            7 -> {
                activity.systemBarsShown = false
                // API 30 is the first level with a window insets controller. Older versions fall
                // back to hideSystemUi.
                if (Build.VERSION.SDK_INT >= 30) {
                    activity.window.insetsController?.hide(
                        WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                    )
                } else {
                    activity.hideSystemUi()
                }
            }
            else -> {
                // The compare-and-set lets only the first default-code run do the setup while
                // loadFlag stays true. Later runs do nothing.
                if (activity.loadFlag.compareAndSet(false, true)) {
                    activity.configureCookies()
                    val blobDl = BlobDownloader(activity.applicationContext)
                    // Code 4 asks for storage permission when BlobDownloader is refused it. Code 5
                    // shows the system bars when it calls back.
                    blobDl.permissionDeniedCallback = ActivityActionTask(activity, 4)
                    blobDl.callback = ActivityActionTask(activity, 5)
                    val webView = activity.webViewBindings!!.webView as LollipopFixWebView
                    // These three names are the globals that page scripts use to reach the
                    // bridges.
                    webView.addJavascriptInterface(blobDl, "Android")
                    webView.addJavascriptInterface(RouteBridge(activity), "AndroidRoute")
                    webView.addJavascriptInterface(BackgroundBridge(activity), "AndroidBG")
                    webView.setDownloadListener(DownloadStartListener(activity))
                    webView.setWebChromeClient(MainWebChromeClient(activity))
                    webView.setWebViewClient(MainWebViewClient(activity))
                    val settings: WebSettings = webView.getSettings()
                    var ua = settings.userAgentString
                    // For example, appId "7", subAppId "x" and version "3" give "<default
                    // UA>;app=1;id=7.x;v=3". With an empty subAppId the result is "<default
                    // UA>;app=1;id=7;v=3".
                    ua = "$ua;app=1;id=${WebViewConfig.appId}"
                    if (WebViewConfig.subAppId.isNotEmpty()) {
                        ua = "$ua.${WebViewConfig.subAppId}"
                    }
                    ua = "$ua;v=${WebViewConfig.version}"
                    settings.userAgentString = ua
                    settings.cacheMode = -1
                    settings.javaScriptEnabled = true
                    settings.loadWithOverviewMode = true
                    settings.useWideViewPort = true
                    settings.javaScriptCanOpenWindowsAutomatically = true
                    settings.builtInZoomControls = true
                    settings.displayZoomControls = false
                    settings.domStorageEnabled = true
                    settings.setGeolocationEnabled(true)
                    settings.lightTouchEnabled = true
                    settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                    settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                    // Cleared first, so it is only filled again from preferences on the
                    // direct-load path below.
                    activity.savedCookies = ""
                    val uri: Uri? = activity.deepLinkUri
                    // Goes on when there is no deep link, or when handleUri returns false for it.
                    if (if (uri != null) !activity.handleUri(uri) else true) {
                        // A null or empty url is replaced with WebViewConfig.lastOrDefaultUrl()
                        // before either load path runs.
                        if (activity.url == null || activity.url!!.isEmpty()) {
                            activity.url = WebViewConfig.lastOrDefaultUrl()
                        }
                        // Without firstStarted, saved cookies are restored and the page loads on
                        // the current thread, skipping the attribution request. The return keeps
                        // code 1 from also running.
                        if (!activity.firstStarted) {
                            activity.savedCookies = activity.preferences.get("cookies")
                            activity.loadMainPage()
                            return
                        }
                        activity.executor.execute(ActivityActionTask(activity, 1))
                    }
                }
            }
        }
    }
}
