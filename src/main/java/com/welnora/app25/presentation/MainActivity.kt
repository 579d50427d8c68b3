/*
 * Hosts a single full-screen WebView and wires the system around it: file uploads, downloads, deep
 * links, push-click tracking, cookies and immersive mode. onCreate sets up receivers, the chooser
 * launcher, the layout and window flags, loads stored settings into WebViewConfig's static fields
 * and starts analytics. It then posts flagRunnable to the main handler, first running a
 * DispatchRunnable on the executor when no gaid is stored. loadMainPage restores cookies, loads
 * the page and may offer an update; onNewIntent repeats it for later intents. Upload state
 * (filePathCallback, cameraImagePath, pendingPermissionCheck) is shared across the permission,
 * chooser and result callbacks, and must be answered and cleared once per upload.
 */
package com.welnora.app25.presentation

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import android.view.WindowInsetsController

import app.webview.ActivityActionTask
import app.webview.ImmersiveModeListener
import app.webview.KeyboardLayoutListener
import app.webview.MainActivityListener
import callbacks.LoadingDialogShowListener
import app.webview.OpenSettingsListener
import app.webview.SystemUiVisibilityListener
import app.webview.UpdateDeclineListener
import app.webview.WebViewBackCallback
import app.webview.WebViewConfig
import callbacks.UpdateDialogListener

import com.welnora.app25.R
import com.welnora.app25.view.LollipopFixWebView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import common.ActivityWebBinding
import app.scope.AppPreferences

import app.scope.m_2
import app.scope.r_2

import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

import links.LinkUtils

import org.json.JSONException
import org.json.JSONObject

import push.PushStatusSender

import receivers.DownloadCompleteReceiver

import app.tasks.DispatchRunnable

import timber.log.Timber

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

open class MainActivity : AppCompatActivity() {
    /**
     * Registered in onCreate. openFileChooser dereferences it with !!, so it must not run before
     * onCreate.
     */
    var chooserLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Built by hand in onCreate after the web view lookup succeeds. Many methods use !! on it, so
     * they assume onCreate has finished and onDestroy has not run.
     */
    @JvmField
    var webViewBindings: ActivityWebBinding? = null
    /**
     * The WebView's pending upload callback. Every path that finishes an upload answers it once,
     * with URIs or null, and then clears it so the next upload can start.
     */
    @JvmField
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * A "file:"-prefixed absolute path of the temp photo from the last openFileChooser.
     * onActivityResult returns it when the result carries no data.
     */
    var cameraImagePath: String? = null
    /**
     * A single instance. onCreate and onResume register it; onPause and onDestroy unregister it.
     */
    val downloadReceiver = DownloadCompleteReceiver(this, 2)
    /**
     * The start URL from the "url" extra, possibly extended with a GET query built from
     * extra_data. handleUri replaces it for plain http(s) deep links.
     */
    var url: String? = null

    /**
     * Assigned in onCreate after the layout and cookie setup. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preferences: AppPreferences
    @JvmField
    var appConfig: WebViewConfig? = null
    @JvmField
    var cookieManager: CookieManager? = null
    /**
     * A ";"-separated cookie string from the "cookies" preference, loaded in onNewIntent.
     * loadMainPage replays it only when the manager has no cookie for the URL.
     */
    var savedCookies: String? = null
    /**
     * Read from the "gaid" preference. When non-empty, loadMainPage sets it as a glGAID cookie.
     */
    @JvmField
    var gaid: String? = null
    /**
     * Set only when setup in onCreate completes without throwing. Otherwise it stays null, and
     * trackPushClick's !! fails inside that method's catch.
     */
    var amplitudeClient: n2.c_2? = null

    /**
     * Created at most once and attached to the decor view only below API 30.
     */
    var systemUiVisibilityListener: SystemUiVisibilityListener? = null

    var globalLayoutListener: ImmersiveModeListener? = null

    /**
     * A single worker thread, so queued tasks run one at a time in order. onDestroy shuts it down.
     */
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    @JvmField
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    var extraMethod: String? = null
    var extraData: String? = null

    /**
     * Set when the launch intent carries data, and always set by onNewIntent.
     */
    @JvmField
    var hasDeepLink: Boolean = false
    /**
     * True only when the launch intent has the KEY_FLAG extra set to true. A missing intent or
     * extra gives false.
     */
    @JvmField
    var firstStarted: Boolean = true
    @JvmField
    var isFora: Boolean = false
    /**
     * Set by showPermissionRationale. onResume clears it and re-runs checkCameraPermissions, so an
     * upload resumes after the user returns from the settings dialog.
     */
    var pendingPermissionCheck: Boolean = false

    /**
     * Once showSystemBars sets this, the pre-API-30 focus and attach handlers stop re-hiding the
     * bars.
     */
    @JvmField
    var systemBarsShown: Boolean = false

    @JvmField
    var insetsHandled: Boolean = false

    /**
     * Set by onNewIntent so that loadMainPage requests the FCM token only on the first load path.
     */
    var newIntentReceived: Boolean = false

    @JvmField
    var pendingFlag: Boolean = false
    /**
     * A WebView permission request waiting for a code-101 result that includes CAMERA. It is
     * cleared once it is granted or denied.
     */
    @JvmField
    var pendingPermissionRequest: PermissionRequest? = null

    /**
     * compareAndSet in onCreate lets the gaid task be submitted at most once per activity
     * instance.
     */
    val gaidRequested: AtomicBoolean = AtomicBoolean(false)

    val loadFlag: AtomicBoolean = AtomicBoolean(false)

    var decorListenerAttached: Boolean = false

    /**
     * Posted 5000 ms after showSystemBars. The earlier pending copy is removed first, so only one
     * is ever queued.
     */
    val hideBarsRunnable = ActivityActionTask(this, 7)

    @JvmField
    var layoutState = 0
    /**
     * Stops the pre-API-23 KeyboardLayoutListener from being added twice to the root's view tree.
     */
    var globalLayoutAttached = false

    /**
     * Created lazily by showLoadingDialog. While it is non-null, further calls do nothing.
     */
    @JvmField
    var progressDialog: ProgressDialog? = null

    /**
     * The root view's bottom padding, captured in onCreate after the inset listeners are attached.
     */
    @JvmField
    var bottomPadding = 0
    @JvmField
    val windowRect = Rect()

    /**
     * The intent data of the launch or latest new intent. It may be null when the intent has none.
     */
    var deepLinkUri: Uri? = null

    /* Deep Link */
    fun handleUri(data: Uri): Boolean {
        // Objects.requireNonNull throws a NullPointerException for a URI with no scheme.
        // contains("http") matches both http and https.
        if (Objects.requireNonNull(data.scheme)!!.contains("http")) {
            // For a link such as ".../page?_open=app&x=1", the _open parameter is removed and the
            // rest goes to LinkUtils.openLink. Returning true tells onNewIntent not to reload the
            // page.
            if (data.toString().contains("_open=app")) {
                val newUrl = LinkUtils.removeQueryParameter(data, "_open")
                LinkUtils.openLink(this, newUrl)
                return true
            } else {
                // Any other http(s) link becomes the page URL. Returning false lets the caller
                // continue to loadMainPage.
                url = data.toString()
            }
        } else {
            // Non-http schemes, for example tel: or mailto:, are always handed to
            // LinkUtils.openLink and the method reports them as handled.
            LinkUtils.openLink(this, data)
            return true
        }
        return false
    }

    /* Cookies Start */

    fun configureCookies() {
        // The CookieManager singleton is fetched once, and cookies are enabled on it.
        if (cookieManager == null) {
            cookieManager = CookieManager.getInstance()
            cookieManager?.setAcceptCookie(true)
        }
        // Third-party cookies are enabled per WebView instance, and only when the binding exists.
        // onCreate therefore calls this again after the layout is built.
        cookieManager?.let { cm -> webViewBindings?.webView?.let { webViewFixed -> cm.setAcceptThirdPartyCookies(webViewFixed, true) } }
    }

    /* Cookies End */


    /* Start and Flag Check Start */

    fun loadMainPage() {
        // On API 33+ the notification permission is requested with code 101 without waiting for
        // the answer. onRequestPermissionsResult acts on 101 only when a WebView camera request is
        // pending, so this result is otherwise ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    101
                )
            }
        }

        configureCookies()
        // Checks whether the cookie store already holds anything for the URL that
        // WebViewConfig.cookieUrl derives. The saved string is replayed only when it holds
        // nothing.
        val cookie = cookieManager?.getCookie(WebViewConfig.cookieUrl(url))
        val present = !(cookie.isNullOrEmpty())
        Timber.tag(TAG).d("onCheckStatusCompleted: cookiePresent=%b", present)

        if (!present && !savedCookies.isNullOrEmpty()) {
            // Returns the host of a URL string. A null or empty input, or a host that is the
            // literal text "null", becomes "".
            fun hostOf(line: String?): String {
                val u = line?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it).host } ?: return ""
                return if (u == "null") "" else u
            }
            val oldHost = hostOf(WebViewConfig.lastOrDefaultUrl())
            val newHost = hostOf(url)
            // When both hosts are known, every occurrence of the old host in the saved string is
            // rewritten to the new one. With old host A and new host B, "domain=A" becomes
            // "domain=B". If either host is empty, the string is used unchanged.
            val baseCookies =
                if (oldHost.isNotEmpty() && newHost.isNotEmpty())
                    savedCookies!!.replace(oldHost, newHost)
                else
                    savedCookies!!
            // setCookie takes one cookie per call, so "a=1; b=2" is split and set as "a=1" and
            // then "b=2". Empty pieces from doubled separators are skipped.
            baseCookies.split(";").forEach { line ->
                val trimmed = line.trim()
                if (trimmed.isNotEmpty()) {
                    cookieManager!!.setCookie(url, trimmed)
                }
            }
            Timber.tag(TAG).i("cookie set from prefs (length=%d)", (savedCookies!!.length))
        }

        // The gaid cookie is set only when both the manager and a non-empty gaid exist, and is
        // flushed at once.
        if (cookieManager != null && (gaid != null && !gaid!!.isEmpty())) {
            cookieManager!!.setCookie(url, "glGAID=$gaid")
            cookieManager?.flush()
        }
        // Persists whatever was set above before the page load starts.
        cookieManager?.flush()
        // The URL is first passed through WebViewConfig.withAttribution, then through loadableUrl.
        // The result is what is logged and loaded.
        val path: String = WebViewConfig.loadableUrl(WebViewConfig.withAttribution(url))
        Timber.tag(TAG).i("loadUrl %s", path)
        // runOnUiThread runs the task at once when already on the main thread, and otherwise
        // queues it there.
        runOnUiThread(ActivityActionTask(this, 0))

        webViewBindings!!.webView.loadUrl(path)

        val update = preferences.getString("update") ?: ""
        Timber.tag(TAG).d("update flag=%s", update)

        // The update prompt appears only when the "update" preference is exactly "1" and the file
        // named by "file_name" exists in the app's external files directory.
        if ("1" == update) {
            val dir = getExternalFilesDir(null)
            val fileName = preferences.getString("file_name")
            val apkFile = File(dir, fileName)
            if (apkFile.exists()) {
                val builder = MaterialAlertDialogBuilder(this)
                val news = preferences.getString("what_new")
                // A non-empty "what_new" preference is appended under a "What new:" line;
                // otherwise only the question is shown.
                val title = if (news.isEmpty()) {
                    "The application needs to update. Update the app?"
                } else {
                    "The application needs to update. Update the app?\nWhat new:\n$news"
                }
                builder.setMessage(title)
                builder.setCancelable(true)
                val positiveListener = UpdateDialogListener(this, 2)
                builder.setPositiveButton("Yes", positiveListener)
                val negativeListener = UpdateDeclineListener()
                builder.setNegativeButton("No", negativeListener)
                builder.create().show()

                Timber.tag(TAG).i("update dialog shown")
            }
        }

        // Skipped after onNewIntent. Exceptions thrown while obtaining the token task are logged
        // rather than propagated; the completion is handled by MainActivityListener.
        if (!newIntentReceived) {
            try {
                FirebaseMessaging.getInstance().token.addOnCompleteListener(MainActivityListener(this, 0))
            } catch (e: Exception) {
                Timber.tag(TAG).e("FCM token general error: %s", e.message)
            }
        }
    }

    /* Start and Flag Check End */

    /* Loading Start */
    fun showLoadingDialog() {
        // Idempotent while the dialog exists. The dialog cannot be cancelled by the user, and
        // below API 30 a show listener is attached to it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setMessage("Loading...")
                setCancelable(false)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    setOnShowListener(LoadingDialogShowListener(this@MainActivity))
                }
                show()
            }
            Timber.tag(TAG).i("showLoadingDialog")
        }
    }
    /* Loading End */


    /* Permissions Start */
    fun showPermissionRationale() {
        // Set before the dialog appears, so onResume re-checks permissions after the user returns
        // from wherever OpenSettingsListener leads.
        pendingPermissionCheck = true

        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle("Permissions are required")
        builder.setMessage("For file upload, access to storage and camera is required.")
        val okListener = OpenSettingsListener(this)
        builder.setPositiveButton("OK", okListener)
        builder.create().show()
    }

    fun showSystemBars() {
        // Marks the bars as shown so the pre-API-30 handlers stop hiding them. hideBarsRunnable is
        // then scheduled to run after 5 s.
        systemBarsShown = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.show(
                WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
            )
        } else {
            // Clearing all flags to 0 removes the immersive flags set in onCreate, which reveals
            // the bars below API 30.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = 0
        }

        // Resets the timer. Two calls 3 s apart mean hideBarsRunnable runs 5 s after the second
        // call.
        mainHandler.removeCallbacks(hideBarsRunnable)
        mainHandler.postDelayed(hideBarsRunnable, 5000)
    }

    @Suppress("DEPRECATION")
    fun hideSystemUi() {
        // Does nothing on API 30+, where onCreate hid the bars through the insets controller with
        // swipe-to-show behaviour. The flag set equals IMMERSIVE_FLAGS.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    )
        }
    }

    fun requestStoragePermissions() {
        val os = Build.VERSION.SDK_INT
        val perms = ArrayList<String>()

        // On API 33+, only the missing media and notification permissions are requested, together
        // under code 100. onRequestPermissionsResult has no branch for 100, so the answer only
        // leads to resumeTimers.
        if (os >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.READ_MEDIA_IMAGES)
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.READ_MEDIA_VIDEO)
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.READ_MEDIA_AUDIO)
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.POST_NOTIFICATIONS)
            }

            if (perms.isNotEmpty()) {
                ActivityCompat.requestPermissions(this, perms.toTypedArray(), 100)
            }
            return
        }

        // On API 29–32, read access is requested. Write access is added only on API 29 exactly;
        // later versions return without asking for it.
        if (os >= Build.VERSION_CODES.Q) {
            val needRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            val needWrite = os == Build.VERSION_CODES.Q &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED

            if (needRead || needWrite) {
                if (needRead) perms.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                if (needWrite) perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ActivityCompat.requestPermissions(this, perms.toTypedArray(), 100)
            }
            return
        }

        // Below API 29, write permission is needed. If the system wants a rationale, only a toast
        // is shown and no request is made in this call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {

            val mustExplain = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (mustExplain == true) {
                Toast.makeText(
                    this,
                    "Write External Storage permission allows us to save files. Please allow this permission in App Settings.",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    100
                )
            }
        }
    }

    /**
     * Returns true only when both permissions are already held, or always below API 23. Otherwise
     * it starts a code-102 request or shows the rationale and returns false, and the upload
     * continues from onRequestPermissionsResult or onResume.
     */
    fun checkCameraPermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 33 the pair checked is WRITE_EXTERNAL_STORAGE plus CAMERA. From API 33 it
            // is READ_MEDIA_IMAGES plus CAMERA.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                val allPermissionsGranted = ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED

                if (allPermissionsGranted) {
                    return true
                } else {
                    val shouldShowStorage = ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    val shouldShowCamera =
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)

                    if (shouldShowStorage || shouldShowCamera) {
                        showPermissionRationale()
                    } else {
                        // We have not asked for this permission yet, or user does not want to be asked again
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                            ), 102
                        )
                    }
                }
            } else {
                val allPermissionsGranted = ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_MEDIA_IMAGES
                ) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED

                if (allPermissionsGranted) {
                    return true
                } else {
                    val shouldShowStorage = ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                    val shouldShowCamera =
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)

                    if (shouldShowStorage || shouldShowCamera) {
                        showPermissionRationale()
                    } else {
                        // We have not asked for this permission yet, or user does not want to be asked again
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.CAMERA
                            ), 102
                        )
                    }
                }
            }
            return false
        } else {
            // Less than Android 6
            return true
        }
    }

    /* Permissions End */


    /* Camera Start */

    fun openFileChooser() {
        // A camera option is offered only when some app resolves ACTION_IMAGE_CAPTURE.
        var cameraIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (cameraIntent!!.resolveActivity(webViewBindings!!.webView.context.packageManager) != null) {
            // Creates a file named like JPEG_<yyyyMMdd_HHmmss>_<random>.jpg in the app's external
            // files directory. An IOException yields null.
            val imageFile: File? = try {
                val created = File.createTempFile(
                    "JPEG_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(
                        Date()
                    ) + "_", ".jpg",
                    getExternalFilesDir(null)
                )
                cameraIntent.putExtra("PhotoPath", cameraImagePath)
                created
            } catch (e: IOException) {
                //Error occurred while creating the file.
                null
            }
            if (imageFile != null) {
                // Stored so that onActivityResult can return this photo when the camera result
                // carries no data.
                cameraImagePath = "file:" + imageFile.absolutePath
                // The authority "<packageName>.provider" must match a FileProvider declared for
                // this package. The write grant lets the camera app save into the file.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.provider", imageFile))
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } else {
                // If the file could not be created, the camera option is dropped and only the
                // gallery picker remains.
                cameraIntent = null
            }
        }
        val fileSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
        fileSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
        fileSelectionIntent.type = "image/*"

        var intentArray: Array<Intent>
        if (cameraIntent != null) {
            intentArray = arrayOf(cameraIntent)
        } else {
            intentArray = arrayOf()
        }

        // The chooser wraps the image picker and adds the camera intent as an extra initial
        // choice, or an empty array when there is none.
        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, fileSelectionIntent)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
        // The result is delivered to the MainActivityListener callback registered with this
        // launcher in onCreate, not to onActivityResult.
        chooserLauncher!!.launch(chooserIntent)
    }

    /* Camera End */


    final override fun applyOverrideConfiguration(configuration: Configuration) {
        // Below API 25, the night-mode bits are cleared from uiMode before the override applies.
        // For example, uiMode 0x21 (normal type, night yes) becomes 0x01.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            configuration.uiMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()
        }
        super.applyOverrideConfiguration(configuration)
    }

    @Suppress("DEPRECATION")
    public final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1 is handled here; everything else goes to super. Without a pending
        // callback there is nothing to answer.
        if (requestCode == 1) {
            if (filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, data)
                return
            }

            if (resultCode == Activity.RESULT_OK) {
                // When the result carries no data, the photo written to cameraImagePath is
                // returned, or null if no photo path exists. A result with data returns its data
                // URI; a result without a data string returns null.
                if (data == null) {
                    if (cameraImagePath != null) {
                        filePathCallback!!.onReceiveValue(
                            arrayOf(
                                cameraImagePath!!.toUri()
                            )
                        )
                    } else {
                        filePathCallback!!.onReceiveValue(null)
                    }
                } else {
                    val dataString = data.dataString
                    if (dataString != null) {
                        filePathCallback!!.onReceiveValue(
                            arrayOf(dataString.toUri())
                        )
                    } else {
                        filePathCallback!!.onReceiveValue(null)
                    }
                }
            } else {
                // Cancellation answers with null, which frees the WebView to start another upload.
                filePathCallback!!.onReceiveValue(null)
            }
            filePathCallback = null
            return
        } else {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Below API 30 the bars are hidden again when the window attaches, unless showSystemBars
        // has already revealed them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !systemBarsShown) {
            hideSystemUi()
        }
    }

    /* Amplitude Start */
    fun trackPushClick(intent: Intent?) {
        // Only intents created from a push tap carry "push_notification_click"; all others are
        // ignored.
        if (intent == null || !intent.hasExtra("push_notification_click")) return

        val notificationId = intent.getStringExtra("push_notification_id")
        val pushId = intent.getStringExtra("push_id")
        val smarticoMessageId = intent.getStringExtra("smartico_message_id")
        val googleMessageId = intent.getStringExtra("google.message_id")

        // The push status is sent before and outside the try block, so a tracking failure below
        // does not prevent it.
        PushStatusSender.send(WebViewConfig.uid, WebViewConfig.apiHost, pushId, 3, notificationId)

        try {
            val props = HashMap<String, String?>()
            props["notification_id"] = notificationId
            props["push_id"] = pushId

            // The Google and third-party message ids are added only when non-empty. pushId is
            // stored under both "push_id" and "PushId".
            if (!googleMessageId.isNullOrEmpty()) {
                props["Google message_id"] = googleMessageId
            }

            props["PushId"] = pushId

            // The presence of the third-party message id decides which fixed label goes into
            // "Sender".
            if (!smarticoMessageId.isNullOrEmpty()) {
                props["Smartico message_id"] = smarticoMessageId
                props["Sender"] = "Smartiko"
            } else {
                props["Sender"] = "System"
            }

            // The catch covers Throwable, including the NullPointerException when amplitudeClient
            // was never set.
            n2.c_2.i(amplitudeClient!!, "Push clicked", props, 4)
        } catch (t: Throwable) {
            Timber.tag(TAG).e(t, "Amplitude push click track failed")
        }
    }
    /* Amplitude End */


    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Any orientation other than landscape is logged as "portrait".
        Timber.tag(TAG).d(
            "onConfigurationChanged: orientation=%s",
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
        )

        // Forces the WebView to re-measure for the new configuration.
        webViewBindings?.webView?.requestLayout()
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 33+ needs an explicit export flag for context-registered receivers. The
        // download-complete broadcast comes from the system DownloadManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                downloadReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_EXPORTED
            )
        } else {
            registerReceiver(
                downloadReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            )
        }

        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why it is done here.
        val receiver = MainActivityListener(this, 3)
        chooserLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            receiver
        )

        onBackPressedDispatcher.addCallback(WebViewBackCallback(this))

        val intent = getIntent()
        // Reading the flag before the extras block means it is set even when the intent has no
        // other extras.
        firstStarted = (intent != null) && intent.getBooleanExtra(KEY_FLAG, false)

        if (intent != null && intent.extras != null) {
            url = intent.getStringExtra("url")
            extraMethod = intent.getStringExtra("extra_method")
            extraData = intent.getStringExtra("extra_data")
            Timber.tag(TAG).i(
                "onCreate intent extras: url=%s method=%s hasData=%b",
                url,
                extraMethod,
                !extraData.isNullOrEmpty()
            )

            // A GET query is built only when both extras exist and the method is empty or GET.
            // Other methods leave url unchanged.
            if (extraMethod != null && extraData != null) {
                try {
                    val json = JSONObject(extraData)

                    if (extraMethod.isNullOrEmpty() || extraMethod.equals("GET", ignoreCase = true)) {

                        // Assumes the "url" extra is present whenever extra_method and extra_data
                        // are; otherwise !! throws.
                        val builder = StringBuilder(url!!)
                        if (!url!!.contains("?")) {
                            builder.append("?")
                        } else if (!url!!.endsWith("&")) {
                            builder.append("&")
                        }

                        // Each JSON entry is URL-encoded and followed by "&". With extra_data
                        // {"a":"x y","b":1}, a URL ending in "/p" becomes "/p?a=x+y&b=1";
                        // getString converts the number to text.
                        val keys = json.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val value = json.getString(key)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                builder.append(
                                    URLEncoder.encode(
                                        key,
                                        StandardCharsets.UTF_8
                                    )
                                )
                                    .append("=")
                                    .append(
                                        URLEncoder.encode(
                                            value,
                                            StandardCharsets.UTF_8
                                        )
                                    )
                                    .append("&")
                            } else {
                                @Suppress("DEPRECATION")
                                builder.append(URLEncoder.encode(key, "UTF-8"))
                                    .append("=")
                                    .append(URLEncoder.encode(value, "UTF-8"))
                                    .append("&")
                            }

                        }

                        // Removes the single trailing "&" left by the loop.
                        if (builder[builder.length - 1] == '&') {
                            builder.deleteCharAt(builder.length - 1)
                        }

                        url = builder.toString()
                    }
                } catch (e: JSONException) {
                    // Malformed extra_data JSON is rethrown as RuntimeException, which ends
                    // onCreate with a crash.
                    throw RuntimeException(e)
                } catch (e: UnsupportedEncodingException) {
                    throw RuntimeException(e)
                }
            }
        }

        // The deep link is only recorded here. Any intent with data sets hasDeepLink.
        if (intent != null && intent.getData() != null) {
            deepLinkUri = intent.getData()
            hasDeepLink = true
        }

        // The layout root must be a FrameLayout, or the cast throws ClassCastException.
        val root = layoutInflater.inflate(R.layout.activity_web, null, false)
        val layout = root as FrameLayout
        // The web view is looked up among the root's children only
        var found: View? = null
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                // findViewById on a child also matches the child itself, so a web view placed
                // directly in the root is found.
                found = root.getChildAt(i).findViewById<View>(R.id.webView)
                if (found != null) {
                    break
                }
            }
        }
        val fixed = found as LollipopFixWebView?

        if (fixed == null) {
            // Produces a message that names the missing resource id, such as "...:id/webView".
            val missingId = root.resources.getResourceName(R.id.webView)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        webViewBindings = ActivityWebBinding(layout, fixed)
        setContentView(layout)

        run {
            val activity = this
            val window = activity.window
            val os = Build.VERSION.SDK_INT

            // API 30+: content is drawn behind the bars, both bars are hidden, and a swipe shows
            // them temporarily. Older versions use the same flag set as IMMERSIVE_FLAGS.
            if (os >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(window, false)
                val controller = window.insetsController
                if (controller != null) {
                    controller.hide(
                        WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                    )
                    controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_FULLSCREEN
                        )
            }

            // From API 28, content may extend into a display cutout along the short edges.
            if (os >= Build.VERSION_CODES.P) {
                window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }

        val observed = webViewBindings!!.rootView

        // API 30+ keeps the window size fixed when the keyboard opens and handles insets through a
        // MainActivityListener. API 23–29 uses a different listener variant, and older versions
        // use a global layout listener attached once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            ViewCompat.setOnApplyWindowInsetsListener(observed, MainActivityListener(this, 1))
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewCompat.setOnApplyWindowInsetsListener(observed, MainActivityListener(this, 2))
        } else {
            if (!globalLayoutAttached) {
                observed.viewTreeObserver.addOnGlobalLayoutListener(
                    KeyboardLayoutListener(this, observed)
                )
                globalLayoutAttached = true
            }
        }

        // Paints the content root black; on versions below API 28 this call has no visible effect.
        setStatusBarColor("rgb(0,0,0)")
        // The decor listeners are attached only once and only below API 30, reusing listener
        // instances created earlier.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !decorListenerAttached) {
            val decor: View = window.decorView
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (systemUiVisibilityListener == null) {
                    systemUiVisibilityListener = SystemUiVisibilityListener(this, 0)
                }
                decor.setOnSystemUiVisibilityChangeListener(systemUiVisibilityListener)
                if (globalLayoutListener == null) {
                    globalLayoutListener = ImmersiveModeListener(this)
                }
                decor.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            }
            decorListenerAttached = true
        }
        // Captured after the inset listeners are attached, but before any insets have necessarily
        // been applied.
        bottomPadding = webViewBindings!!.rootView.paddingBottom
        webViewBindings!!.webView.setSaveEnabled(true)

        // Called again now that the WebView exists, so third-party cookies get enabled for it.
        configureCookies()

        preferences = AppPreferences(this)
        val config = WebViewConfig()
        // WebViewConfig.prefs is a shared static, created only if absent. The static fields below
        // are reloaded from it on every onCreate.
        if (WebViewConfig.prefs == null) {
            WebViewConfig.prefs = AppPreferences(this)
        }
        WebViewConfig.uid = WebViewConfig.prefs.getString("uid")
        WebViewConfig.appId = WebViewConfig.prefs.getString("app_id")
        WebViewConfig.subAppId = WebViewConfig.prefs.getString("sub_app_id")
        WebViewConfig.clickId = WebViewConfig.prefs.getString("click_id")
        WebViewConfig.version = WebViewConfig.prefs.getString("version")
        WebViewConfig.apiHost = WebViewConfig.prefs.getString("api_current_host")
        WebViewConfig.appToken = WebViewConfig.prefs.getString("app_token")
        appConfig = config

        // Any failure during this setup is logged and leaves amplitudeClient null; the rest of
        // onCreate continues.
        try {
            val context: Context = applicationContext
            val configBuilder = n2.f_2(context)

            configBuilder.d = 1000
            configBuilder.c = 10
            configBuilder.i = a3.e_2.EU

            val storageProvider = m_2(1)

            val contextualProvider = CoroutineScope(SupervisorJob())

            val ioE: ExecutorService = Executors.newCachedThreadPool()
            val ioDispatcher = ioE.asCoroutineDispatcher()

            val networkE: ExecutorService = Executors.newSingleThreadExecutor()
            val networkDispatcher = networkE.asCoroutineDispatcher()

            val retryE: ExecutorService = Executors.newSingleThreadExecutor()
            val retryDispatcher = retryE.asCoroutineDispatcher()

            val amp = n2.c_2(
                configBuilder,
                storageProvider,
                contextualProvider,
                ioDispatcher,
                networkDispatcher,
                retryDispatcher
            )

            // Registers a JVM shutdown hook built from amp.
            Runtime.getRuntime().addShutdownHook(c3.a_2(amp, 1))

            // Lifecycle callbacks are registered only when a configured option needs them
            val plugs = configBuilder.s
            if (plugs.any { n2.d_2.e.contains(it) }) {
                val appCtx = configBuilder.b
                val core = amp.p
                (appCtx as Application).registerActivityLifecycleCallbacks(core)
            }

            // Assigned only after setup succeeded up to this point, so trackPushClick never sees a
            // half-built client.
            amplitudeClient = amp

            val uid = preferences.getString("uid") ?: ""

            val revenue = r_2(7)
            revenue.g(WebViewConfig.appId)

            amp.c.launch(amp.d) { a3.d_2(amp, uid, null, 1).run() }

            amp.c.launch(amp.d) { a3.d_2(amp, uid, null, 0).run() }

            amp.g(revenue)
            n2.c_2.i(amp, "App started", null, 6)

            Timber.tag(TAG).i(
                "Amplitude initialized and App started tracked, uid=%s appId=%s",
                uid,
                WebViewConfig.appId
            )
        } catch (t: Throwable) {
            Timber.tag(TAG).e(t, "Amplitude init/track failed")
        }

        // Any non-empty "is_fora" preference sets isFora. Nothing here sets it back to false.
        val isForaPref = preferences.getString("is_fora")
        if (!isForaPref.isNullOrEmpty()) {
            isFora = true
        }

        // Covers the launch intent; onNewIntent covers later ones.
        trackPushClick(intent)

        val flagRunnable = ActivityActionTask(this, 8)

        gaid = preferences.getString("gaid")
        val handler: Handler = mainHandler

        // With a stored gaid, flagRunnable is posted at once. Otherwise the first attempt hands it
        // to a DispatchRunnable on the executor, and a repeat attempt posts it directly.
        if (!gaid.isNullOrEmpty()) {
            handler.post(flagRunnable)
        } else {
            val shouldFetch = gaidRequested.compareAndSet(false, true)
            if (!shouldFetch) {
                handler.post(flagRunnable)
            } else {
                val gaidTask = DispatchRunnable(
                    27,
                    this,
                    flagRunnable
                )
                executor.execute(gaidTask)
            }
        }
    }

    final override fun onDestroy() {
        // The WebView is stopped and removed from its parent before destroy(), because destroy()
        // is meant to run only after the view has left the view hierarchy.
        webViewBindings?.let {
            it.webView.stopLoading()
            val rootViewGroup = it.webView.parent as ViewGroup?
            if (rootViewGroup != null) {
                rootViewGroup.removeView(it.webView)
            }
            it.webView.destroy()
        }
        super.onDestroy()
        // onPause has usually already unregistered the receiver. The IllegalArgumentException for
        // an unregistered receiver is ignored.
        try {
            unregisterReceiver(downloadReceiver)
        } catch (ignored: IllegalArgumentException) {
        }
        // Already queued tasks still run; new submissions are rejected.
        executor.shutdown()
    }

    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        trackPushClick(intent)

        // Set before loadMainPage so that it skips the FCM token request.
        newIntentReceived = true
        hasDeepLink = true
        deepLinkUri = intent.data

        val dl = deepLinkUri
        // When handleUri reports the link as handled, no page load follows. For plain http(s)
        // links, url now holds the new address.
        if (dl != null && handleUri(dl)) {
            return
        }

        // gaid and cookies are reread from preferences so that loadMainPage uses the latest stored
        // values.
        gaid = preferences.getString("gaid")
        savedCookies = preferences.getString("cookies")
        loadMainPage()
    }

    final override fun onPause() {
        super.onPause()
        Timber.tag(TAG).i("onPause: unregister onDownloadComplete")
        val bindings = webViewBindings
        if (bindings != null) {
            // pauseTimers pauses JavaScript timers for all WebViews in the process. onResume and
            // onRequestPermissionsResult resume them.
            bindings.webView.onPause()
            bindings.webView.pauseTimers()
        }
        unregisterReceiver(downloadReceiver)
    }

    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        paramArrayOfInt: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt)
        when (requestCode) {
            // Code 101 resolves a pending WebView request only when the answered permissions
            // include CAMERA. Only the first result decides grant or deny.
            101 -> {
                val request = pendingPermissionRequest
                if (request != null && permissions.contains(Manifest.permission.CAMERA)) {
                    pendingPermissionRequest = null
                    if (paramArrayOfInt.isNotEmpty() && paramArrayOfInt[0] == PackageManager.PERMISSION_GRANTED) {
                        request.grant(request.resources)
                    } else {
                        request.deny()
                    }
                }
            }
            102 -> {
                /*
                     * If request is cancelled, the result arrays are empty.
                     */
                val permissionGranted = paramArrayOfInt.isNotEmpty() && paramArrayOfInt.all { it == PackageManager.PERMISSION_GRANTED }
                if (!permissionGranted) {
                    if (filePathCallback != null) {
                        filePathCallback!!.onReceiveValue(null)
                        filePathCallback = null
                    }
                } else {
                    openFileChooser()
                }
            }
        }
        // Runs after every permission result, because the permission dialog pauses the activity
        // and onPause paused the timers.
        webViewBindings!!.webView.resumeTimers()
    }

    final override fun onResume() {
        super.onResume()
        Timber.tag(TAG).i("onResume")
        webViewBindings?.let {
            it.webView.onResume()
            it.webView.resumeTimers()
        }
        // Resumes an upload interrupted by the rationale dialog. openFileChooser runs only if the
        // permissions are now held.
        if (pendingPermissionCheck) {
            pendingPermissionCheck = false
            if (checkCameraPermissions()) {
                openFileChooser()
            }
        }

        // Re-registers the receiver that onPause removed, using the same version-dependent export
        // flag as onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                downloadReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_EXPORTED
            )
        } else {
            registerReceiver(
                downloadReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            )
        }
    }

    final override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Below API 30, immersive mode is reapplied whenever focus returns, unless the bars were
        // deliberately shown.
        if (hasFocus && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (!systemBarsShown) {
                hideSystemUi()
            }
        }
    }

    fun setStatusBarColor(colorStr: String?) {
        var color: Int
        try {
            // Accepts "rgb(r,g,b)", "rgba(r,g,b,a)" with alpha from 0 to 1, or anything
            // Color.parseColor takes, such as "#RRGGBB". Null or unparsable input falls back to
            // white.
            var s = colorStr!!.trim { it <= ' ' }
            when {
                s.startsWith("rgb(") -> {
                    s = s.substring(4, s.length - 1)
                    val components = s.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    color = Color.rgb(
                        components[0].trim { it <= ' ' }.toInt(),
                        components[1].trim { it <= ' ' }.toInt(),
                        components[2].trim { it <= ' ' }.toInt()
                    )
                }
                s.startsWith("rgba(") -> {
                    s = s.substring(5, s.length - 1)
                    val components = s.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    // The alpha fraction is scaled and truncated, so "rgba(0,0,0,0.5)" gives alpha
                    // 127 (0.5 × 255 = 127.5).
                    val alpha = (components[3].trim { it <= ' ' }.toFloat() * 255).toInt()
                    color = Color.argb(
                        alpha,
                        components[0].trim { it <= ' ' }.toInt(),
                        components[1].trim { it <= ' ' }.toInt(),
                        components[2].trim { it <= ' ' }.toInt()
                    )
                }
                else -> {
                    color = Color.parseColor(s)
                }
            }
        } catch (e: Exception) {
            color = Color.WHITE
        }
        // Despite the method name, only the content root's background changes, and only on API
        // 28+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val root = findViewById<View>(android.R.id.content)
            root.setBackgroundColor(color)
        }
    }

    fun downloadFile(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?
    ) {
        // Uses the last path segment of the URL. If it has no dot, for example "report",
        // URLUtil.guessFileName derives a name from the Content-Disposition header and MIME type.
        var fileName = fileNameFromUrl(url!!)
        if (!fileName.contains(".")) {
            fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        }

        val request = DownloadManager.Request(url.toUri())
        request.setTitle(fileName)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.allowScanningByMediaScanner()
        request.setMimeType(mimeType)
        // The file goes to the public Downloads directory under the chosen name, and a
        // notification appears when it completes.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        if (userAgent != null) {
            request.addRequestHeader("User-Agent", userAgent)
        }
        // The WebView's cookies for this URL are forwarded, so the download uses the same session
        // as the page.
        val cookie = CookieManager.getInstance().getCookie(url)
        if (cookie != null) {
            request.addRequestHeader("Cookie", cookie)
        }

        // Completion is broadcast as ACTION_DOWNLOAD_COMPLETE, which downloadReceiver listens for
        // while registered.
        val manager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager?
        manager?.enqueue(request)

        // Reveals the system bars, which hide again 5 s later through hideBarsRunnable.
        showSystemBars()
    }

    companion object {
        private const val TAG = "MainActivity"
        /**
         * The boolean extra that onCreate reads into firstStarted.
         */
        private const val KEY_FLAG: String = "first_started"

        /** The system-UI flags of full-screen immersive mode before API 30. */
        @Suppress("DEPRECATION")
        const val IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN

        /**
         * Returns the text after the last '/' of the path, so "/a/b.pdf" gives "b.pdf" and a
         * trailing slash gives an empty name. A null path or an exception gives "downloaded_file".
         */
        @JvmStatic
        fun fileNameFromUrl(url: String): String {
            try {
                val path = Uri.parse(url).path
                if (path != null) {
                    val slash = path.lastIndexOf('/')
                    if (slash >= 0) {
                        return path.substring(slash + 1)
                    }
                }
            } catch (_: Exception) {
            }
            return "downloaded_file"
        }
    }
}
