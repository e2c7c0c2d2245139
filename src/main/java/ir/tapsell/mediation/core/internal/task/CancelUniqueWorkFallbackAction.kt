/*
 * When invoked, cancels all WorkManager work held under the given unique name, using the
 * scheduler's context.
 */
package ir.tapsell.mediation.core.internal.task

import androidx.work.WorkManager

internal class CancelUniqueWorkFallbackAction(
    private val scheduler: TaskScheduler,
    private val workName: String
) : () -> Unit {
    override fun invoke() {
        WorkManager.getInstance(scheduler.context).cancelUniqueWork(workName)
    }
}
