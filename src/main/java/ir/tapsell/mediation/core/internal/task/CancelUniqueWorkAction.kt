/*
 * Cancels the WorkManager unique work of the given name when invoked, using the scheduler's
 * context.
 */
package ir.tapsell.mediation.core.internal.task

import androidx.work.WorkManager

internal class CancelUniqueWorkAction(
    private val scheduler: TaskScheduler,
    private val workName: String
) : () -> Unit {
    override fun invoke() {
        WorkManager.getInstance(scheduler.context).cancelUniqueWork(workName)
    }
}
