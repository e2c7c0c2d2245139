/*
 * Checks whether WorkManager can be obtained and, if so, tells `CoreLifecycle` it is ready. On
 * failure it retries through `WorkManagerRetryAction`, which schedules a new
 * `WorkManagerInitAction` sharing the same checker. The checker's `retryCount` caps the attempts
 * at three before an error is logged.
 */
package ir.tapsell.mediation.core

import androidx.work.WorkManager
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.internal.log.Tlog

internal class WorkManagerInitAction(private val checker: WorkManagerInitChecker) : () -> Unit {
    override fun invoke() {
        try {
            // `getInstance` throws when WorkManager has not been initialized, which sends control
            // to the catch block.
            WorkManager.getInstance(checker.context)
            Tlog.trace(LogTag.T_INIT, "WorkManager is initialized.")
            checker.coreLifecycle.workManagerInitialized()
        } catch (e: Exception) {
            // Trace: attempt 1 fails with count 0→1, attempt 2 fails with 1→2, attempt 3 fails at
            // 2 and logs. Between attempts the work passes through `cpuExecutor` with
            // `RETRY_DELAY` twice.
            if (checker.retryCount < 2) {
                checker.retryCount++
                cpuExecutor(
                    delay = WorkManagerInitChecker.RETRY_DELAY,
                    WorkManagerRetryAction(checker)
                )
            } else {
                Tlog.error(
                    LogTag.T_TAPSELL,
                    LogTag.T_INIT,
                    "WorkManager is needed by Tapsell library but is not initialized. " +
                            "It's probably because you have disabled WorkManagerInitializer in your manifest but " +
                            "forgot to call WorkManager#initialize in your Application#onCreate or a ContentProvider"
                )
            }
        }
    }
}
