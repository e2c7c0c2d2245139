/*
 * Chains a global uncaught-exception handler in front of whatever handler was already set. If the
 * throwable or any cause has a stack frame in SDK packages, it is logged as WTF wrapped in
 * `TapsellUnhandledException`. The previous handler still gets every exception, so the app's
 * normal crash handling is kept.
 */
package ir.tapsell.mediation.core

import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.log.Tlog

internal object TapsellExceptionHandler {
    fun install() {
        // The existing handler is captured before it is replaced so `handle` can forward to it.
        val original = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            handle(original, t, e)
        }
    }

    private fun handle(
        original: Thread.UncaughtExceptionHandler?,
        thread: Thread,
        e: Throwable
    ) {
        if (isTapsellException(e)) {
            Tlog.wtf(
                tag1 = LogTag.T_TAPSELL,
                message = "Unhandled exception occurred in Tapsell SDK",
                throwable = TapsellUnhandledException(e),
                "Thread" to thread.name
            )
        }
        // Forwarding happens for every exception, whether or not it is from the SDK. If no handler
        // was set before, nothing more runs.
        original?.uncaughtException(thread, e)

    }

    /** Whether the throwable or any of its causes has a frame from SDK code. */
    private fun isTapsellException(e: Throwable): Boolean {
        val stacktraceElements = e.stackTrace

        val frame = stacktraceElements.firstOrNull {
            it.className.contains("ir.tapsell.mediation")
        }
        if (frame != null) {
            return true
        }

        // Takes the first three segments of the canonical name, for example "ir.tapsell.mediation"
        // from `ir.tapsell.mediation.core.internal.TapsellInternals`.
        val tapsellClassPrefix = TapsellInternals::class.java.canonicalName
            .split(".")
            .take(3)
            .joinToString(".")
        if (stacktraceElements.any { it.className.contains(tapsellClassPrefix) }) {
            return true
        }
        // Recurses down the cause chain until a match is found or a throwable has no cause.
        if (e.cause != null) {
            return isTapsellException(e.cause ?: Throwable())
        }
        return false
    }
}
