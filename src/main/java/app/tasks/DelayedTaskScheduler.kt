/*
 * Arms and disarms a delayed stop for each work token. schedule stores a kind-0 DispatchRunnable
 * in pendingTasks under lock and posts it through runnableScheduler.a; cancel takes that runnable
 * out of the map and unposts it.
 */
package app.tasks

import app.scope.Launcher
import app.work.WorkToken
import io.sentry.android.replay.util.c_2
import java.util.concurrent.TimeUnit

class DelayedTaskScheduler(
    val runnableScheduler: c_2,
    val launcher: Launcher,
) {
    /**
     * The delay before a stop fires is 90 minutes, which is 5,400,000 ms.
     */
    val timeoutMillis = TimeUnit.MINUTES.toMillis(90)
    val lock = Any()
    val pendingTasks = mutableMapOf<WorkToken, Runnable>()

    fun cancel(token: WorkToken) {
        val task = synchronized(lock) { pendingTasks.remove(token) }
        task?.let(runnableScheduler.a::removeCallbacks)
    }

    fun schedule(token: WorkToken) {
        val task = DispatchRunnable(
            kind = 0,
            target = this,
            argument = token
        )
        synchronized(lock) { pendingTasks[token] = task }
        runnableScheduler.a.postDelayed(task, timeoutMillis)
    }
}
