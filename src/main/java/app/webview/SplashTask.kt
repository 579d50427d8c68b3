/*
 * Runs the splash screen as a chain of small Runnable steps, each chosen by the step number given
 * at construction and run against a shared SplashActivity. The background steps read the env data
 * (9) and fetch remote config (10), then post their follow-up step back through
 * activity.mainHandler so that UI changes happen on the main thread. Step 9 leads to 11, which
 * either hands a deep link to MainActivity or starts a config request. Step 10 always leads to
 * step 1, and step 3 leads straight to step 4. State is shared only through activity fields such
 * as firstRunCopy, technicalWork and defaultApiHost, and through the preference store.
 */
package app.webview

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import com.welnora.app25.model.ConfigResponse
import com.welnora.app25.presentation.MainActivity
import com.welnora.app25.presentation.SplashActivity
import com.welnora.app25.service.CheckUpdateWorker
import com.google.firebase.messaging.FirebaseMessaging
import app.download.HttpClientFactory
import okhttp3.Request
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import timber.log.Timber
import java.io.File
import java.net.InetSocketAddress
import java.net.Proxy
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.TimeZone

/**
 * Обработчик задач для SplashActivity.
 * Шаг выбирается по номеру step: таймеры, обновление UI,
 * фоновая инициализация окружения и загрузка конфигурации.
 */
class SplashTask(val activity: SplashActivity, val step: Int) : Runnable {
    
    /**
     * Each step does one unit of work. Where a next step exists, it schedules that step by posting
     * a new SplashTask instead of calling it directly, so every step runs as its own message on
     * the thread it was posted to.
     */
    override fun run() {
        when (step) {
            // Steps 0, 5 and 6 all leave for MainActivity with no arguments; only the log line
            // tells the idle timer, the fallback timer and step 6 apart.
            0 -> {
                Timber.tag("SplashActivity").d("Idle timer triggered")
                activity.navigateToMain(null, null, null)
            }
            
            1 -> {
                activity.progressBar.progress = 60
                Timber.tag("SplashActivity").v("Progress bar set to 60%")
                // cacheConfig sets technicalWork only together with firstRunCopy, so the two
                // checks together choose the blocking dialog over continuing with the received
                // config.
                if (activity.firstRunCopy && activity.technicalWork != null) {
                    showTechnicalWorkDialog()
                } else {
                    activity.onGetConfigReceived()
                    Timber.tag("SplashActivity").d("Calling onGetConfigReceived")
                }
            }
            
            2 -> {
                activity.showDefaultLogo()
            }
            
            3 -> {
                activity.progressBar.progress = 80
                Timber.tag("SplashActivity").v("Progress bar set to 80%")
                // ExistingWorkPolicy.KEEP means that if work named check_update_worker is already
                // pending or running, this request is dropped instead of replacing it.
                val workRequestBuilder = OneTimeWorkRequest.Builder(CheckUpdateWorker::class.java)
                workRequestBuilder.addTag("check_update_worker")
                val updateWorkRequest = workRequestBuilder.build()
                val workController = WorkManager.getInstance(activity.applicationContext)
                workController.beginUniqueWork("check_update_worker", ExistingWorkPolicy.KEEP, Collections.singletonList(updateWorkRequest))
                    .enqueue()
                Timber.tag("SplashActivity").i("Enqueued CheckUpdateWorker")
                // Step 4 is posted at once, so finishing the splash does not wait for the update
                // worker to run.
                activity.mainHandler.post(SplashTask(activity, 4))
            }
            
            4 -> {
                activity.progressBar.progress = 100
                Timber.tag("SplashActivity").v("Progress bar set to 100%")
                activity.finishToMain()
                Timber.tag("SplashActivity").d("Calling onCheckUpdateCompleted")
            }
            
            5 -> {
                Timber.tag("SplashActivity").d("Fallback timer triggered")
                activity.navigateToMain(null, null, null)
            }
            
            6 -> {
                activity.navigateToMain(null, null, null)
            }
            
            // This is the same call that runPostEnvTasks makes on a first run with no deep link.
            7 -> {
                activity.getConfigAsync()
            }
            
            8 -> {
                activity.hideSystemBars()
            }
            
            // Steps 9 and 10 do blocking file and network I/O and post their follow-ups to
            // mainHandler, so they must run off the main thread.
            9 -> initializeFromEnv()
            
            10 -> cacheConfig()
            
            11 -> runPostEnvTasks()
            
            12 -> {
                activity.progressBar.visibility = View.GONE
                activity.showDefaultLogo()
            }
            
            else -> {
                // This catches every unlisted step, including 13, which cacheConfig posts when the
                // host list is null, and carries on as if config had been received.
                activity.onGetConfigReceived()
            }
        }
    }
    
    /**
     * Показывает диалог техработ.
     */
    private fun showTechnicalWorkDialog() {
        // This expects technicalWork with non-null time and msg; the !! calls throw if either is
        // missing.
        Timber.tag("SplashActivity").d("showTechnicalWorkDialog: Displaying technical work dialog")
        val builder = MaterialAlertDialogBuilder(activity)
        
        // time is read as seconds since the epoch and scaled to milliseconds, so 1800 becomes
        // 1,800,000 ms. It is then shown in the device's default time zone as yyyy-MM-dd HH:mm.
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        dateFormatter.timeZone = TimeZone.getDefault()
        val formattedDate = dateFormatter.format(Date(activity.technicalWork!!.time!!.toLong() * 1000L))
        
        // Every {time} placeholder in the server message is replaced with that formatted date.
        val message = Objects.requireNonNull(activity.technicalWork!!.msg)!!.replace("{time}", formattedDate)
        Timber.tag("SplashActivity").v("Technical work message: %s", message)
        
        builder.setMessage(message)
        // Cancel is disabled here and touch-outside cancel is disabled below, so the positive
        // button is the only way to close the dialog.
        builder.setCancelable(false)
        
        val positiveButton = activity.technicalWork!!.button
        val listener = DialogClickListener(activity, 0)
        
        builder.setPositiveButton(positiveButton, listener)
        
        val dialog = builder.create()
        
        // A dialog shown on a finishing or destroyed activity can fail, so in that case it is
        // dismissed without being displayed. Any earlier dialog is dismissed first, so only one is
        // tracked in activeDialog.
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.dismissActiveDialog()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            activity.activeDialog = dialog
        } else {
            dialog.dismiss()
        }
        
        Timber.tag("SplashActivity").d("Technical work dialog shown")
        Timber.tag("SplashActivity").i("Showing technical work dialog")
    }
    
    /**
     * Инициализирует настройки из .env файла.
     */
    private fun initializeFromEnv() {
        val handler = activity.mainHandler
        Timber.tag("SplashActivity").d("initializeFromEnvAsync: start background initialization")
        try {
            // EnvLoader.call() returns the parsed entries as a map. Any exception from loading or
            // applying them lands in the catch block below.
            val envLoader = EnvLoader(activity.applicationContext)
            val envMap = envLoader.call()
            Timber.tag("SplashActivity").d("initializeFromEnvAsync: parsed .env with %d entries", envMap.size)
            val hasLegacyPrefs = activity.hasLegacyEncryptedPreferences()
            // Only a repeat launch without legacy encrypted preferences takes the updateCachedEnv
            // path. A first run, or any launch that finds legacy preferences, reapplies the whole
            // env map.
            if (!activity.firstRun && !hasLegacyPrefs) {
                activity.updateCachedEnv(envMap)
            } else {
                if (hasLegacyPrefs && !activity.firstRun) {
                    Timber.tag("SplashActivity").w("initializeFromEnvAsync: detected legacy encrypted preferences, reapplying dotenv")
                }
                activity.applyFirstRunEnv(envMap)
            }
            // Success continues with step 11 on the main thread. Failure posts step 12, which
            // hides the progress bar, shows the default logo and starts no config request.
            handler.post(SplashTask(activity, 11))
        } catch (e: Exception) {
            Timber.tag("SplashActivity").e(e, "initializeFromEnvAsync: failed to parse env")
            handler.post(SplashTask(activity, 12))
        }
    }
    
    /**
     * Выполняет задачи после инициализации окружения.
     */
    private fun runPostEnvTasks() {
        activity.progressBar.progress = 15
        Timber.tag("SplashActivity").d("initializeFromEnvAsync: progress updated to 15%%")
        
        val pm = activity.applicationContext.packageManager
        val packageName = activity.applicationContext.packageName
        // This stays "not available" only when the package lookup throws NameNotFoundException.
        var version = "not available"
        try {
            val packageInfo = pm.getPackageInfo(packageName, 0)
            version = packageInfo.versionName
            Timber.tag("SplashActivity").d("App version retrieved: %s", version)
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.tag("SplashActivity").e(e, "Failed to get app version")
        }
        
        activity.appVersion = version
        Timber.tag("SplashActivity").i("runPostEnvTasks: App version %s", activity.appVersion)
        
        // Both branches below clear update, new_version and file_name together, so the three act
        // as one record of a pending update file.
        val updateFlag = activity.prefs.getString("update")
        val newVersion = activity.prefs.getString("new_version")
        Timber.tag("SplashActivity").v("runPostEnvTasks: update=%s, newVersion=%s", updateFlag, newVersion)
        
        // When the running version equals the stored new_version, the record is cleared and the
        // app subscribes to the FCM topic Version_<version>. The file named by file_name in
        // external files storage then goes through the delete check below.
        if ("1" == updateFlag && activity.appVersion == newVersion) {
            activity.savePreference("update", "0")
            activity.savePreference("new_version", "")
            val fileName = activity.prefs.getString("file_name")
            activity.savePreference("file_name", "")
            FirebaseMessaging.getInstance().subscribeToTopic("Version_" + activity.appVersion)
            Timber.tag("SplashActivity").d("runPostEnvTasks: subscribed to topic Version_%s", activity.appVersion)
            
            val filesDir = activity.applicationContext.getExternalFilesDir(null)
            if (filesDir != null) {
                val updateFile = File(filesDir, fileName)
                if (updateFile.exists() || updateFile.length() == 0L) {
                    val deleted = updateFile.delete()
                    Timber.tag("SplashActivity").d("runPostEnvTasks: deleted update file %s, result=%s", fileName, deleted)
                }
            }
        } else if ("1" == updateFlag) {
            // Here the version differs, so the record is kept only if its file still exists and
            // has content. A missing file clears the record; an empty file clears it and is
            // deleted.
            val fileName = activity.prefs.getString("file_name")
            if (!fileName.isEmpty()) {
                val filesDir = activity.applicationContext.getExternalFilesDir(null)
                if (filesDir != null) {
                    val updateFile = File(filesDir, fileName)
                    if (!updateFile.exists()) {
                        activity.savePreference("update", "0")
                        activity.savePreference("new_version", "")
                        activity.savePreference("file_name", "")
                        Timber.tag("SplashActivity").d("runPostEnvTasks: update file missing, cleared prefs")
                    } else if (updateFile.length() == 0L) {
                        activity.savePreference("update", "0")
                        activity.savePreference("new_version", "")
                        activity.savePreference("file_name", "")
                        val deleted = updateFile.delete()
                        Timber.tag("SplashActivity").d("runPostEnvTasks: update file empty, deleted=%s", deleted)
                    }
                }
            }
        }
        
        // This is stored on every launch, whichever update branch ran.
        activity.savePreference("version", activity.appVersion)
        Timber.tag("SplashActivity").d("runPostEnvTasks: stored version %s", activity.appVersion)
        
        val intent = activity.intent
        // A data URI on the launching intent wins. The url extra is used only when there is no
        // data and the extra is non-empty.
        var dataUri = intent.data
        if (dataUri == null && intent.hasExtra("url")) {
            val urlString = intent.getStringExtra("url")
            if (urlString != null && !urlString.isEmpty()) {
                dataUri = Uri.parse(urlString)
                Timber.tag("SplashActivity").d("Retrieved URL from extras: %s", urlString)
            }
        }
        
        if (dataUri != null) {
            val scheme = dataUri.scheme
            if ("crore" == scheme) {
                val urlPart = dataUri.schemeSpecificPart
                val cleanUrl = if (urlPart.startsWith("//")) urlPart.substring(2) else urlPart
                activity.targetUrl = when {
                    cleanUrl.startsWith("https://") -> cleanUrl
                    cleanUrl.startsWith("http://") -> "https://" + cleanUrl.substring(7)
                    else -> "https://$cleanUrl"
                }
                Timber.tag("SplashActivity").i("Handled custom deep link: original=%s, converted=%s", dataUri.toString(), activity.targetUrl)
                
                val mainIntent = Intent(activity, MainActivity::class.java)
                mainIntent.data = Uri.parse(activity.targetUrl)
                mainIntent.putExtra("url", activity.targetUrl)
                // MainActivity receives the converted URL both as intent data and as the url
                // extra, flagged as a deep link. The splash activity then finishes so it does not
                // stay on the back stack.
                mainIntent.putExtra("is_from_deep_link", true)
                mainIntent.putExtra("first_started", activity.firstRun)
                activity.startActivity(mainIntent)
                activity.finish()
            } else if ("http" == scheme || "https" == scheme) {
                // http and https URIs are treated as push-notification links. The message id,
                // push_id and click flag are copied only when the incoming intent has them.
                val urlFromPush = dataUri.toString()
                Timber.tag("SplashActivity").i("Handling push notification URL: %s", urlFromPush)
                val mainIntent = Intent(activity, MainActivity::class.java)
                mainIntent.data = Uri.parse(urlFromPush)
                mainIntent.putExtra("url", urlFromPush)
                mainIntent.putExtra("is_from_push", true)
                if (intent.hasExtra("google.message_id")) {
                    mainIntent.putExtra("google.message_id", intent.getStringExtra("google.message_id"))
                }
                if (intent.hasExtra("push_id")) {
                    mainIntent.putExtra("push_id", intent.getStringExtra("push_id"))
                }
                if (intent.hasExtra("push_notification_click")) {
                    mainIntent.putExtra("push_notification_click", intent.getBooleanExtra("push_notification_click", false))
                }
                mainIntent.putExtra("first_started", activity.firstRun)
                activity.startActivity(mainIntent)
                activity.finish()
            }
        } else {
            // With no URI at all, a first run requests config through getConfigAsync, while later
            // runs start PreloaderConfigTask on the activity executor against defaultApiHost. A
            // URI with any other scheme triggers neither navigation nor a config request here.
            if (activity.firstRun) {
                activity.getConfigAsync()
                Timber.tag("SplashActivity").d("First run, calling getConfigAsync")
            } else {
                val host = activity.defaultApiHost
                Timber.tag("SplashActivity").d("loadPreloaderConfigAsync: Fetching preloader config from %s", host)
                activity.executor.execute(PreloaderConfigTask(activity, host, 0))
                Timber.tag("SplashActivity").d("Non-first run, calling loadPreloaderConfigAsync with host: %s", activity.defaultApiHost)
            }
        }
    }
    
    /**
     * Загружает конфигурацию с API-хостов по очереди, при неудаче со всех хостов пробует через прокси.
     */
    private fun cacheConfig() {
        // Blocking HTTP calls via execute() make this a background step. Every path ends by
        // posting step 1, or step 13 when apiHosts is null.
        val mainHandler = activity.mainHandler
        activity.progressBar.progress = 50
        Timber.tag("SplashActivity").v("Progress bar set to 50%")
        // Both are reset before the loop so that a technical-work flag from an earlier attempt
        // cannot carry into this one.
        activity.firstRunCopy = false
        activity.technicalWork = null
        val hosts = activity.apiHosts
        if (hosts != null) {
            var response: ConfigResponse? = null
            var errorCount = 0
            // Hosts are tried in order, and the loop stops at the first response whose status is
            // not "error". errorCount grows for a blank host, a thrown exception or an "error"
            // status.
            for (host in hosts) {
                if (host != null && !host.isEmpty()) {
                    // This is cleared for each host so that a response parsed from an earlier host
                    // is never reused.
                    response = null
                    try {
                        Timber.tag("SplashActivity").v("Trying API host: %s", host)
                        val configClient = HttpClientFactory.createDefaultClient()
                        var configUrl = activity.buildConfigUrl(host)
                        val request = Request.Builder()
                        request.url(configUrl.toString())
                        val response2 = configClient.newCall(request.build()).execute()
                        var body = Objects.requireNonNull(response2.body)!!.string()
                        Timber.tag("SplashActivity").v("Config response from %s received", host)
                        if (!body.isEmpty()) {
                            response = Gson().fromJson(body, ConfigResponse::class.java)
                            Timber.tag("SplashActivity").d("Parsed config response from %s", host)
                        }
                    } catch (e: Exception) {
                        Timber.tag("SplashActivity").e(e, "Error fetching config from %s", host)
                        errorCount++
                        continue
                    }
                    // Пустой ответ не считается ошибкой хоста
                    if (response == null) {
                        continue
                    }
                    // The host is stored as the default before its status is checked. A host that
                    // answers with status "error" therefore still becomes defaultApiHost and is
                    // the one the proxy fallback below asks.
                    activity.defaultApiHost = host
                    activity.savePreference("api_current_host", host)
                    Timber.tag("SplashActivity").i("Set default API host: %s", activity.defaultApiHost)
                    if ("error" != response.status) {
                        if (response.technicalWork != null) {
                            activity.firstRunCopy = true
                            activity.technicalWork = response.technicalWork
                            Timber.tag("SplashActivity").i("Technical work detected: %s", activity.technicalWork!!.msg)
                        }
                        // Host, tracking, link, proxy and country preferences are overwritten only
                        // when no technical work was reported.
                        if (!activity.firstRunCopy) {
                            activity.savePreference("api_host1", response.apiHost1)
                            activity.savePreference("api_host2", response.apiHost2)
                            activity.savePreference("api_host3", response.apiHost3)
                            activity.savePreference("tracking_url", response.trackingUrl)
                            activity.savePreference("default_link", response.defaultLink)
                            activity.savePreference("redirect_to_host", response.redirectToHost)
                            activity.savePreference("proxy", response.proxy)
                            activity.savePreference("proxy_auth", response.proxyAuth)
                            activity.savePreference("proxy_user", response.proxyUser)
                            activity.savePreference("proxy_password", response.proxyPassword)
                            activity.savePreference("country", response.country)
                            activity.savePreference("jfa_link", response.jfaLink)
                            Timber.tag("SplashActivity").d("Updated config preferences")
                        }
                        break
                    }
                    Timber.tag("SplashActivity").w("Config status is error from %s", host)
                    errorCount++
                } else {
                    Timber.tag("SplashActivity").w("Skipping empty API host")
                    errorCount++
                }
            }
            // The proxy is tried only if every host counted as an error. With three hosts where
            // two throw and one returns an empty body, errorCount is 2 of 3 and no proxy attempt
            // is made. A technical-work response also skips the proxy.
            if (errorCount >= activity.apiHosts!!.size && !activity.firstRunCopy) {
                Timber.tag("SplashActivity").w("All API hosts failed, trying proxy")
                val proxyHost = activity.prefs.getString("proxy")
                if (!proxyHost.isEmpty()) {
                    // The stored proxy must be host:port with a numeric port from 0 to 65535. For
                    // "proxy.local:8080" the parts are ["proxy.local", "8080"]. "proxy.local:"
                    // drops its trailing empty piece, leaves one part and is rejected, as is a
                    // non-numeric port whose toIntOrNull gives null.
                    val parts = proxyHost.split(":").dropLastWhile { it.isEmpty() }
                    if (parts.size >= 2 && parts[1].toIntOrNull() in 0..65535) {
                        val proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress(parts[0], parts[1].toInt()))
                        Timber.tag("SplashActivity").v("Using proxy: %s:%s", parts[0], parts[1])
                        try {
                            // A non-empty proxy_auth value is handed to ProxyAuthenticator;
                            // otherwise the client is built without an authenticator.
                            var proxyCredentials = activity.prefs.getString("proxy_auth")
                            val authenticator = if (!proxyCredentials.isEmpty()) {
                                val auth = ProxyAuthenticator(proxyCredentials)
                                Timber.tag("SplashActivity").d("Proxy authentication set")
                                auth
                            } else null
                            val client = HttpClientFactory.createProxyClient(proxy, authenticator)
                            val configUrl = activity.buildConfigUrl(activity.defaultApiHost)
                            val request = Request.Builder()
                            request.url(configUrl.toString())
                            response = null
                            val response2 = client.newCall(request.build()).execute()
                            var body2 = Objects.requireNonNull(response2.body)!!.string()
                            Timber.tag("SplashActivity").v("Config response via proxy received")
                            if (!body2.isEmpty()) {
                                response = Gson().fromJson(body2, ConfigResponse::class.java)
                                Timber.tag("SplashActivity").d("Parsed config response via proxy")
                            }
                            if (response != null) {
                                // Through the proxy, api_current_host is set from the response's
                                // apiHost1, not from the host that was asked.
                                activity.savePreference("api_current_host", response.apiHost1)
                                Timber.tag("SplashActivity").i("Set default API host: %s", activity.defaultApiHost)
                                // Here an "error" status does not stop processing. It sets
                                // firstRunCopy, which blocks the preference update below.
                                if ("error" == response.status) {
                                    activity.firstRunCopy = true
                                    Timber.tag("SplashActivity").w("Config status is error from %s", activity.defaultApiHost)
                                }
                                if (response.technicalWork != null) {
                                    activity.firstRunCopy = true
                                    activity.technicalWork = response.technicalWork
                                    Timber.tag("SplashActivity").i("Technical work detected: %s", activity.technicalWork!!.msg)
                                }
                                // Unlike the direct path, the proxy path leaves the proxy,
                                // proxy_auth, proxy_user and proxy_password preferences unchanged.
                                if (!activity.firstRunCopy) {
                                    activity.savePreference("api_host1", response.apiHost1)
                                    activity.savePreference("api_host2", response.apiHost2)
                                    activity.savePreference("api_host3", response.apiHost3)
                                    activity.savePreference("tracking_url", response.trackingUrl)
                                    activity.savePreference("default_link", response.defaultLink)
                                    activity.savePreference("redirect_to_host", response.redirectToHost)
                                    activity.savePreference("country", response.country)
                                    activity.savePreference("jfa_link", response.jfaLink)
                                    Timber.tag("SplashActivity").d("Updated config preferences via proxy")
                                }
                            }
                        } catch (e: Exception) {
                            // A failed proxy call is only logged, and step 1 is still posted
                            // below.
                            Timber.tag("SplashActivity").e(e, "Error fetching config via proxy")
                        }
                    } else {
                        Timber.tag("SplashActivity").w("Invalid proxy format: %s", proxyHost)
                    }
                } else {
                    Timber.tag("SplashActivity").w("No proxy configured")
                }
            }
            // Step 1 is posted whether or not any host or the proxy gave a usable config.
            mainHandler.post(SplashTask(activity, 1))
        } else {
            Timber.tag("SplashActivity").e("API hosts array is null")
            mainHandler.post(SplashTask(activity, 13))
        }
    }
}
