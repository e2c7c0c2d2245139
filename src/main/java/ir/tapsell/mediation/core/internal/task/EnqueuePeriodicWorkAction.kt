package ir.tapsell.mediation.core.internal.task

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import kotlin.jvm.internal.Ref

internal class EnqueuePeriodicWorkAction(
    private val scheduler: TaskScheduler,
    private val workName: String,
    private val policyRef: Ref.ObjectRef<ExistingPeriodicWorkPolicy>,
    private val builder: PeriodicWorkRequest.Builder
) : () -> Unit {
    /**
     * The policy is read from the ref and the request is built only when invoked, so later changes
     * to either still apply.
     */
    override fun invoke() {
        WorkManager.getInstance(scheduler.context).enqueueUniquePeriodicWork(
            workName,
            policyRef.element,
            builder.build()
        )
    }
}
