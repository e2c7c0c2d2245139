/*
 * Runs SDK work on a single-threaded (by default) scheduled pool and logs any failure or
 * cancellation of a finished task, tagged with the pool's name. Callers of schedule get no future
 * back, so those failures show up only in this log.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.TapsellUnhandledException
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.common.Time
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal open class TapsellExecutor(
    val name: String,
    size : Int = 1
) : ScheduledThreadPoolExecutor(size) {
    open fun schedule(delay: Time, f: () -> Unit) {
        super.schedule(Runnable { f() }, delay.toMillis(), TimeUnit.MILLISECONDS)
    }

    /**
     * The pool wraps each task in a future that stores its exception, so the throwable argument is
     * usually null and the result is read back from the future instead.
     */
    override fun afterExecute(runnable: Runnable, throwable: Throwable?) {
        super.afterExecute(runnable, throwable)
        var t: Throwable? = throwable
        if (t == null && runnable is Future<*>) {
            try {
                // Only a completed future is read, so get() returns at once and never blocks the
                // worker thread.
                if (runnable.isDone) {
                    runnable.get()
                }
            } catch (ce: CancellationException) {
                t = ce
            } catch (ee: ExecutionException) {
                // Unwraps to the task's own exception so the log shows the real failure.
                t = ee.cause
            } catch (ie: InterruptedException) {
                Thread.currentThread().interrupt() // ignore/reset
            }
        }
        if (t != null) {
            Tlog.wtf(
                LogTag.T_TAPSELL,
                "Unhandled exception occurred in Tapsell SDK",
                TapsellUnhandledException(t),
                "Thread" to name
            )
        }
    }
}
