/*
 * Wraps the process-wide uncaught exception handler so that crashes traced to the SDK are logged
 * first, and the previous handler still receives every exception. install must run for the
 * chaining to take effect, and isTapsellException decides which throwables get logged.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.TapsellUnhandledException
import ir.tapsell.mediation.core.internal.log.Tlog

internal object TapsellExceptionHandler {
    fun install() {
        // Captured before it is replaced so that exceptions can still be forwarded to it; it may
        // be null.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
            handleUncaught(defaultHandler, thread, ex)
        }
    }

    fun handleUncaught(
        handler: Thread.UncaughtExceptionHandler?,
        thread: Thread,
        ex: Throwable
    ) {
        if (isTapsellException(ex)) {
            Tlog.wtf(
                LogTag.T_TAPSELL,
                "Unhandled exception occurred in Tapsell SDK",
                TapsellUnhandledException(ex),
                "Thread" to thread.name
            )
        }

        // Runs for SDK and non-SDK exceptions alike, so the previous handler's behavior is kept.
        handler?.uncaughtException(thread, ex)
    }

    // True if any frame of the throwable or its causes belongs to the SDK's packages
    fun isTapsellException(t: Throwable): Boolean {
        if (t.stackTrace.any { it.className.contains("ir.tapsell.mediation") }) {
            return true
        }

        // Takes the first three dot-separated segments of TapsellInternals' canonical name as a
        // second prefix to match.
        val packagePrefix =
            TapsellInternals::class
                .java
                .canonicalName
                .split(".")
                .take(3)
                .joinToString(".")
        if (t.stackTrace.any { it.className.contains(packagePrefix) }) {
            return true
        }

        val cause = t.cause
        // Walks down the cause chain recursively and returns false once a cause is null.
        if (cause != null) {
            return isTapsellException(cause)
        }

        return false
    }
}
