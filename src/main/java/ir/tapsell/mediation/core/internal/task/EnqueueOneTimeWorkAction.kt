/*
 * Enqueues a one-time WorkManager request on invoke, building it only then and giving it no unique
 * name.
 */
package ir.tapsell.mediation.core.internal.task

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

internal class EnqueueOneTimeWorkAction(
    private val scheduler: TaskScheduler,
    private val builder: OneTimeWorkRequest.Builder
) : () -> Unit {
    override fun invoke() {
        WorkManager.getInstance(scheduler.context)
            .enqueue(builder.build())
    }
}
