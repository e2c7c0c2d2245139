/*
 * Wraps a WorkManager unique one-time enqueue as a callable action that runs only when invoked.
 */
package ir.tapsell.mediation.core.internal.task

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

internal class BeginUniqueWorkAction(
    private val scheduler: TaskScheduler,
    private val workName: String,
    private val options: OneTimeTaskOptions,
    private val builder: OneTimeWorkRequest.Builder
) : () -> Unit {
    override fun invoke() {
        // If the options give no policy, KEEP is used, so unfinished work already under this name
        // stays and the new request is dropped.
        WorkManager.getInstance(scheduler.context).beginUniqueWork(
            workName,
            options.existingWorkPolicy() ?: ExistingWorkPolicy.KEEP,
            builder.build()
        ).enqueue()
    }
}
