/*
 * Schedules a fresh `WorkManagerInitAction` after `RETRY_DELAY`, reusing the same checker.
 */
package ir.tapsell.mediation.core

import ir.tapsell.mediation.core.internal.cpuExecutor

internal class WorkManagerRetryAction(private val checker: WorkManagerInitChecker) : () -> Unit {
    override fun invoke() {
        cpuExecutor(delay = WorkManagerInitChecker.RETRY_DELAY, WorkManagerInitAction(checker))
    }
}
