/*
 * A scheduled thread pool that logs any exception escaping a task and tags the log with the
 * executor's name.
 */
package ir.tapsell.core.internal

import ir.tapsell.core.LogTag
import ir.tapsell.core.TapsellUnhandledException
import ir.tapsell.core.internal.log.Tlog
import ir.tapsell.core.utils.common.Time
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal open class TapsellExecutor(
    private val name: String,
    size: Int = 1,
) : ScheduledThreadPoolExecutor(size) {

    /**
     * The future is discarded, so the caller cannot cancel the task.
     */
    fun schedule(delay: Time, f: () -> Unit) {
        super.schedule(Runnable { f() }, delay.toMillis(), TimeUnit.MILLISECONDS)
    }

    override fun afterExecute(r: Runnable, t: Throwable?) {
        super.afterExecute(r, t)
        @Suppress("NAME_SHADOWING")
        var t = t
        // Tasks sent through submit or schedule keep their exception inside the Future instead of
        // passing it as t, so get on a finished Future brings it out.
        if (t == null && r is Future<*>) {
            try {
                if (r.isDone) r.get()

            } catch (ce: CancellationException) {
                t = ce

            } catch (ee: ExecutionException) {
                // The wrapper is dropped and the task's own failure is logged.
                t = ee.cause

            } catch (ie: InterruptedException) {
                // Restores the interrupt flag; t stays null, so nothing is logged.
                Thread.currentThread().interrupt()
            }
        }

        t?.also {
            Tlog.wtf(LogTag.T_TAPSELL(), "Unhandled exception occurred in Tapsell SDK", TapsellUnhandledException(it), "Thread" to name)
        }
    }
}
