/*
 * Executor that posts work to the Android main looper. It catches any throwable from that work and
 * reports it through Tlog.wtf instead of letting it crash the main thread.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.TapsellUnhandledException
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.common.Time

internal class MainThreadExecutor : TapsellExecutor("ui thread") {

    /**
     * runSafely and invokeSafely differ only in whether they take a Runnable or a Kotlin function.
     */
    private fun runSafely(command: Runnable) {
        try {
            command.run()
        } catch (e: Throwable) {
            Tlog.wtf(
                LogTag.T_TAPSELL,
                "Unhandled exception occurred in Tapsell SDK",
                TapsellUnhandledException(e),
                "Thread" to this.name
            )
        }
    }

    private fun invokeSafely(f: () -> Unit) {
        try {
            f.invoke()
        } catch (e: Throwable) {
            Tlog.wtf(
                LogTag.T_TAPSELL,
                "Unhandled exception occurred in Tapsell SDK",
                TapsellUnhandledException(e),
                "Thread" to this.name
            )
        }
    }

    override fun execute(command: Runnable) {
        // Creates a new Handler on the main looper for each call. Because the command is posted,
        // it runs later and never inline, even when execute is called from the main thread.
        android.os.Handler(android.os.Looper.getMainLooper()).post { runSafely(command) }
    }

    override fun schedule(delay: Time, f: () -> Unit) {
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(
            { invokeSafely(f) },
            delay.toMillis()
        )
    }
}
