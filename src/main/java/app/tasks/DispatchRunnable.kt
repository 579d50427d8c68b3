/*
 * Provides one Runnable type for many unrelated posted jobs; the integer kind given at
 * construction picks the job, and that job casts target and argument to the types it needs. The
 * jobs include stopping a timed-out work token, forwarding token and font results, notifying state
 * listeners, moving a serial queue on, chaining futures, several Sentry integration, scope-cache,
 * native and replay tasks, and activity jobs that fetch the advertising ID, set the status bar
 * colour or sync cookies into a web view. A kind paired with the wrong types fails with
 * ClassCastException only when run, not when built. Any kind outside 0 to 28 falls to the last
 * branch. The two secondary constructors fix the kind at 12 and 18.
 */
package app.tasks

import android.app.job.JobParameters
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Typeface
import android.view.Choreographer
import android.view.View
import androidx.activity.h
import androidx.activity.k_2
import androidx.activity.p
import androidx.fragment.app.f0_2
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.concurrent.PendingResult
import app.executor.SerialQueue
import app.font.TypefaceCallback
import app.future.Cancellation
import app.future.SettableResult
import app.lazy.LazyValue
import app.listeners.StateListener
import app.replay.NodeVisitor
import app.result.WorkFailure
import app.scope.Envelope
import app.tracking.StateTracker
import app.util.CommonUtils
import app.webview.ActivityActionTask
import app.webview.BackgroundBridge
import app.webview.CookieSyncCallback
import app.webview.RouteBridge
import app.work.WorkToken
import app.worker.WorkTask
import com.welnora.app25.presentation.MainActivity
import com.welnora.app25.view.LollipopFixWebView
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.appcheck.AppCheckTokenResult
import com.google.firebase.database.android.AndroidAppCheckTokenProvider
import com.google.firebase.database.android.AndroidAuthTokenProvider
import com.google.firebase.database.core.TokenProvider
import com.google.firebase.internal.InternalTokenResult
import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.SpotlightIntegration
import io.sentry.a1_2
import io.sentry.a6_2
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.android.core.AnrIntegration
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.d0_2
import io.sentry.android.replay.capture.i_2
import io.sentry.android.replay.u_2
import io.sentry.e1_2
import io.sentry.ndk.NativeScope
import io.sentry.protocol.t_2
import io.sentry.q3_2
import io.sentry.util.f_2
import io.sentry.w5_2
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.zip.GZIPOutputStream
import timber.log.Timber

/**
 * Runs one of several posted actions; [kind] selects the action, [target] and [argument] are its inputs.
 */
class DispatchRunnable(
    val kind: Int,
    val target: Any,
    val argument: Any?,
) : Runnable {
    override fun run() {
        // Every branch casts without checks, so the code that builds the runnable must match kind
        // to types; kind 0, for example, needs a DelayedTaskScheduler target and a WorkToken
        // argument.
        when (kind) {
            0 -> {
                val scheduler = target as DelayedTaskScheduler
                // This runs once the scheduler's 90-minute delay has passed, unless cancel removed
                // the runnable first, and it passes 3 to stop together with the token.
                scheduler.launcher.stop(argument as WorkToken, 3)
            }

            1 -> {
                val activity = target as f0_2
                val callback = argument as androidx.activity.f0_2
                val isEnabled = p.E
                activity.d.a(h(callback, activity))
            }

            2 -> {
                val jobService = target as JobInfoSchedulerService
                val params = argument as JobParameters
                val onStopJob = JobInfoSchedulerService.d
                // Passing false to jobFinished tells the system that this job does not need to be
                // rescheduled.
                jobService.jobFinished(params, false)
            }

            3 -> {
                AndroidAppCheckTokenProvider.f(
                    target as TokenProvider.TokenChangeListener,
                    argument as AppCheckTokenResult
                )
            }

            4 -> {
                AndroidAuthTokenProvider.c(
                    target as TokenProvider.TokenChangeListener,
                    argument as InternalTokenResult
                )
            }

            5 -> {
                (target as TypefaceCallback).onTypeface(argument as Typeface)
            }

            6 -> {
                val listeners = target as List<StateListener>
                val result = argument as StateTracker
                // Listeners are called in list order, and each call reads the tracker's state
                // afresh; an empty list notifies no one.
                listeners.forEach { callback -> callback.onStateChanged(result.state) }
            }

            7 -> {
                val lock = target as SerialQueue
                val runnable = argument as Runnable
                // Because of the finally, scheduleNext runs even when the runnable throws, and the
                // exception still propagates after it.
                try {
                    runnable.run()
                } finally {
                    lock.scheduleNext()
                }
            }

            8 -> {
                val worker = target as WorkTask
                val future = argument as SettableResult
                // If the worker's own future already holds a Cancellation, the downstream future
                // is cancelled with interruption; otherwise it is chained to whatever produce
                // returns.
                if (worker.future.value is Cancellation) {
                    future.cancel(true)
                } else {
                    future.setFuture(worker.delegate.produce())
                }
            }

            9 -> {
                val hub = target as io.sentry.p
                val scope = argument as w5_2
                hub.f(scope)
            }

            10 -> {
                val options = target as q3_2
                val executor = argument as a1_2
                executor.b(options.g().shutdownTimeoutMillis)
            }

            11 -> {
                val spotlight = target as SpotlightIntegration
                val envelope = argument as Envelope
                try {
                    // A null d throws here, and the outer catch logs the exception as a connection
                    // error.
                    val options = spotlight.d
                        ?: throw IllegalArgumentException("SentryOptions are required to send envelopes.")
                    val connectionUrl = if (options.spotlightConnectionUrl != null) {
                        spotlight.d.spotlightConnectionUrl
                    } else if (f_2.a) {
                        "http://10.0.2.2:8969/stream"
                    } else {
                        "http://localhost:8969/stream"
                    }

                    val connection = SpotlightIntegration.g(connectionUrl)
                    try {
                        // The nested use blocks close the gzip stream first, which writes its
                        // trailer before the connection's output stream is closed.
                        connection.outputStream.use { output ->
                            GZIPOutputStream(output).use { gzipOutput ->
                                spotlight.d.serializer.b(envelope, gzipOutput)
                            }
                        }
                    } catch (throwable: Throwable) {
                        // Write failures are logged here and not rethrown, so the finally block
                        // still reads the response and passes the connection to f.
                        spotlight.e.log(
                            SentryLevel.ERROR,
                            "An exception occurred while submitting the envelope to the Sentry server.",
                            throwable
                        )
                    } finally {
                        // The response is read and the connection closed whether or not sending succeeded.
                        val responseCode = connection.responseCode
                        // If reading the response code throws, that exception leaves the finally
                        // block and the outer catch logs it.
                        spotlight.e.log(SentryLevel.DEBUG, "Envelope sent to spotlight: %d", responseCode)
                        SpotlightIntegration.f(connection)
                    }
                } catch (exception: Exception) {
                    // This catch covers a missing options object, a failure in g and anything that
                    // escapes the finally block; nothing is rethrown, so the runnable ends
                    // quietly.
                    spotlight.e.log(
                        SentryLevel.ERROR,
                        "An exception occurred while creating the connection to spotlight.",
                        exception
                    )
                }
            }

            12 -> {
                ActivityLifecycleIntegration.g(target as e1_2, argument as e1_2)
            }

            13 -> {
                val integration = target as AnrIntegration
                val options = argument as SentryAndroidOptions
                // The handle is closed on both paths: on failure, an error from close is added as
                // suppressed so that the original throwable is the one rethrown.
                val handle = integration.i.a()
                try {
                    // f runs only while e is false.
                    if (!integration.e) {
                        integration.f(options)
                    }
                } catch (throwable: Throwable) {
                    try {
                        handle.close()
                    } catch (suppressed: Throwable) {
                        throwable.addSuppressed(suppressed)
                    }
                    throw throwable
                }
                handle.close()
            }

            14 -> {
                val lifecycle = target as d0_2
                val logger = argument as ILogger
                lifecycle.g(logger)
            }

            15 -> {
                val tracker = target as io.sentry.android.core.internal.util.p
                val logger = argument as ILogger
                try {
                    // Choreographer.getInstance throws on a thread without a Looper; in that case
                    // the error is logged and v is left unchanged.
                    val choreographer = Choreographer.getInstance()
                    choreographer.also { tracker.v = it }
                } catch (throwable: Throwable) {
                    logger.log(
                        SentryLevel.ERROR,
                        "Error retrieving Choreographer instance. Slow and frozen frames will not be reported.",
                        throwable
                    )
                }
            }

            16 -> {
                val bridge = target as io.sentry.android.ndk.b_2
                val breadcrumb = argument as io.sentry.f_2
                val options = bridge.a
                // Lowercasing with Locale.ROOT keeps level names independent of the device locale,
                // and a null level stays null.
                val level = breadcrumb.u?.name?.lowercase(Locale.ROOT)
                val timestamp = CommonUtils.formatTimestamp(breadcrumb.a())
                var data: String? = null
                try {
                    // Data is serialized only when r has entries; if serialization fails, the
                    // error is logged and data stays null, so the breadcrumb is still added
                    // without it.
                    if (breadcrumb.r.isNotEmpty()) {
                        data = options.serializer.a(breadcrumb.r)
                    }
                } catch (throwable: Throwable) {
                    options.logger.log(
                        SentryLevel.ERROR,
                        throwable,
                        "Breadcrumb data is not serializable."
                    )
                }

                NativeScope.nativeAddBreadcrumb(
                    level,
                    breadcrumb.p,
                    breadcrumb.s,
                    breadcrumb.q,
                    timestamp,
                    data
                )
            }

            17 -> {
                val bridge = target as io.sentry.android.ndk.b_2
                val span = argument as a6_2
                // The native trace gets span.d and span.e as their string forms.
                NativeScope.nativeSetTrace(span.d.toString(), span.e.toString())
            }

            18 -> {
                val recorder = target as u_2
                val root = argument as io.sentry.android.replay.viewhierarchy.f_2
                // NodeVisitor walks the tree from root, adding to nodes and drawing on a canvas
                // that wraps the recorder's bitmap u.
                val nodes = ArrayList<Any>()
                val bitmap = recorder.u
                val canvas = Canvas(bitmap)
                // w is lazily created, and its value becomes the canvas matrix before any drawing.
                canvas.setMatrix((recorder.w as LazyValue).value as Matrix)
                root.a(NodeVisitor(recorder, nodes, canvas))
                recorder.e.replayController
                // The bitmap goes to q.K only after drawing, and z is set true and x false only
                // after that hand-off.
                recorder.q.K(bitmap)
                recorder.z.set(true)
                recorder.x.set(false)
            }

            19 -> {
                val file = target as File
                val recorder = argument as i_2
                // The file is deleted before l is called with -1 on the recorder.
                CommonUtils.deleteFile(file)
                recorder.l(-1)
            }

            20 -> {
                val task = target as k_2
                val options = argument as SentryOptions
                try {
                    // If the finalize task fails, the error is logged at ERROR level and
                    // swallowed, so the thread running this keeps going.
                    task.run()
                } catch (throwable: Throwable) {
                    options.logger.log(
                        SentryLevel.ERROR,
                        "Failed to execute task ReplayIntegration.finalize_previous_replay",
                        throwable
                    )
                }
            }

            21 -> {
                val serializer = target as io.sentry.cache.f_2
                val breadcrumb = argument as io.sentry.f_2
                try {
                    // b.a() must yield a tape queue. An IOException while getting it or adding to
                    // it is logged and the breadcrumb is dropped, while other exceptions
                    // propagate.
                    val queue = serializer.b.a() as io.sentry.cache.tape.f_2
                    queue.j(breadcrumb)
                } catch (throwable: IOException) {
                    serializer.a.logger.log(
                        SentryLevel.ERROR,
                        "Failed to add breadcrumb to file queue",
                        throwable
                    )
                }
            }

            22 -> {
                val serializer = target as io.sentry.cache.f_2
                val transaction = argument as String?
                if (transaction == null) {
                    serializer.g("transaction.json")
                } else {
                    io.sentry.cache.a_2.d(
                        serializer.a,
                        transaction,
                        ".scope-cache",
                        "transaction.json"
                    )
                }
            }

            23 -> {
                val serializer = target as io.sentry.cache.f_2
                val task = argument as Runnable
                try {
                    task.run()
                } catch (throwable: Throwable) {
                    serializer.a.logger.log(
                        SentryLevel.ERROR,
                        "Serialization task failed",
                        throwable
                    )
                }
            }

            24 -> {
                val serializer = target as io.sentry.cache.f_2
                val replay = argument as t_2
                // This is the same .scope-cache write as for a transaction, here into replay.json.
                io.sentry.cache.a_2.d(serializer.a, replay, ".scope-cache", "replay.json")
            }

            25 -> {
                val serializer = target as io.sentry.cache.f_2
                val contexts = argument as io.sentry.protocol.c_2
                // Contexts are written the same way, into contexts.json.
                io.sentry.cache.a_2.d(serializer.a, contexts, ".scope-cache", "contexts.json")
            }

            26 -> {
                val worker = target as ConstraintTrackingWorker
                val result = argument as PendingResult
                // Holding worker.r makes the check of s and the update of t one step relative to
                // other code that locks r: when s is set, t gets a WorkFailure, and otherwise t
                // follows result.
                synchronized(worker.r) {
                    if (worker.s) {
                        worker.t.set(WorkFailure())
                    } else {
                        worker.t.setFuture(result)
                    }
                }
            }

            27 -> {
                val activity = target as MainActivity
                val callback = argument as ActivityActionTask
                val main = activity.mainHandler
                try {
                    // getAdvertisingIdInfo blocks and throws when called on the main thread, so
                    // this kind has to run on a background thread.
                    val info = AdvertisingIdClient.getAdvertisingIdInfo(activity.applicationContext)
                    // A null id is stored as an empty string, and the log line then shows "empty"
                    // in place of the id.
                    activity.gaid = info.id ?: ""
                    activity.preferences.putString("gaid", activity.gaid)
                    Timber.tag("MainActivity")
                        .i("GAID fetched: %s", if (activity.gaid!!.isEmpty()) "empty" else activity.gaid)
                } catch (throwable: Exception) {
                    // On failure gaidRequested is set back to false and the error is logged; the
                    // stored gaid keeps its earlier value.
                    activity.gaidRequested.set(false)
                    Timber.tag("MainActivity").e(throwable, "Failed to fetch GAID")
                } finally {
                    // The callback is posted to the main handler after the fetch, whether it
                    // succeeded or failed.
                    main.post(callback)
                }
            }

            28 -> {
                val bridge = target as BackgroundBridge
                val color = argument as String
                val activity = bridge.activity
                // The colour string from the bridge is applied to the bridge's activity status
                // bar.
                activity.setStatusBarColor(color)
            }

            else -> {
                // This branch handles kind 29 and any other kind not matched above.
                val bridge = target as RouteBridge
                val url = argument as String
                val activity = bridge.activity
                // Nothing happens once the activity is finishing or destroyed, or has no
                // webViewBindings.
                if (!activity.isFinishing && !activity.isDestroyed && activity.webViewBindings != null) {
                    activity.configureCookies()
                    if (activity.cookieManager != null) {
                        val gaid = activity.gaid
                        // The glGAID cookie for the url is set only for a non-null, non-empty
                        // GAID, and flush is called right after setting it.
                        if (gaid != null && !gaid.isEmpty()) {
                            activity.cookieManager!!.setCookie(url, "glGAID=" + activity.gaid)
                            activity.cookieManager!!.flush()
                        }
                    }

                    // When isFora is set, the script checks the page for a meta tag named by the
                    // stored metatag preference and returns {metaTag: true or false};
                    // CookieSyncCallback receives that result along with the bridge and url.
                    if (activity.isFora) {
                        val script = "(function(){                                     var metaTag = document.querySelector('meta[name=\"" +
                            "${activity.preferences.getString("metatag")}\"]');   return {metaTag:!!metaTag};})();"
                        (activity.webViewBindings!!.webView as LollipopFixWebView).evaluateJavascript(
                            script,
                            CookieSyncCallback(bridge, url)
                        )
                    }
                }
            }
        }
    }

    /**
     * This builds a kind-12 runnable with activity as target and window as argument; owner is not
     * kept.
     */
    constructor(
        owner: ActivityLifecycleIntegration,
        activity: e1_2,
        window: e1_2,
    ) : this(
        kind = 12,
        target = activity,
        argument = window
    )

    /**
     * This builds a kind-18 runnable with collector as argument; the bitmap view is not kept, and
     * drawing uses the recorder's own u.
     */
    constructor(
        bridge: u_2,
        collector: io.sentry.android.replay.viewhierarchy.f_2,
        bitmap: View,
    ) : this(
        kind = 18,
        target = bridge,
        argument = collector
    )
}
