package ir.tapsell.mediation.core.internal.task

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

internal class EnqueuePeriodicWorkAction(
    private val scheduler: TaskScheduler,
    private val workName: String,
    private val policy: ExistingPeriodicWorkPolicy,
    private val builder: PeriodicWorkRequest.Builder
) : () -> Unit {
    /**
     * The request is built only when invoked, so later changes to the builder still apply.
     */
    override fun invoke() {
        WorkManager.getInstance(scheduler.context).enqueueUniquePeriodicWork(
            workName,
            policy,
            builder.build()
        )
    }
}
