/*
 * Turns task option objects into WorkManager requests and holds back enqueueing or cancelling
 * until WorkManager is ready. It does this by wrapping each operation in an action handed to
 * CoreLifecycle.waitForWorkManagerInit. Both one-time and periodic requests get the same network
 * constraint, backoff and input data from configure.
 */
package ir.tapsell.mediation.core.internal.task

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkRequest
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.TapsellStorage
import java.util.concurrent.TimeUnit

/**
 * @suppress
 * Work reaches WorkManager only once CoreLifecycle says WorkManager is initialized.
 * */
class TaskScheduler(
    val context: Context,
    private val coreLifecycle: CoreLifecycle,
    storage: TapsellStorage
) {
    fun scheduleTask(options: OneTimeTaskOptions) {
        val builder = OneTimeWorkRequest.Builder(workerClass(options))
        configure(builder, options)
        val workName = options.taskId()
        // Without a taskId the work is enqueued plainly, so repeated calls stack up copies. With a
        // taskId it goes through unique work under that name.
        coreLifecycle.waitForWorkManagerInit(
            if (workName == null) EnqueueOneTimeWorkAction(this, builder)
            else BeginUniqueWorkAction(this, workName, options, builder)
        )
    }

    fun schedulePeriodicTask(options: PeriodicTaskOptions) {
        val interval = options.repeatInterval()
        val flexibility = options.flexibilityTime()
        // The interval and the flex each keep their own time unit, so no conversion is needed
        // before the builder.
        val builder = PeriodicWorkRequest.Builder(
            workerClass(options), interval.time, interval.timeUnit, flexibility.time, flexibility.timeUnit
        )
        configure(builder, options)
        // KEEP is the default: if periodic work of the same name already exists, it stays and this
        // request is dropped.
        val policy = options.existingWorkPolicy() ?: ExistingPeriodicWorkPolicy.KEEP
        coreLifecycle.waitForWorkManagerInit(EnqueuePeriodicWorkAction(this, options.taskId(), policy, builder))
    }

    fun cancelTask(taskId: String) {
        coreLifecycle.waitForWorkManagerInit(CancelUniqueWorkAction(this, taskId))
    }

    /**
     * asSubclass throws ClassCastException at schedule time if task() is not a ListenableWorker.
     */
    private fun workerClass(options: TaskOptions) = options.task().java.asSubclass(ListenableWorker::class.java)

    private fun configure(builder: WorkRequest.Builder<*, *>, options: TaskOptions) {
        builder.setConstraints(Constraints.Builder().setRequiredNetworkType(options.networkType()).build())
        // The delay is converted to millis, so a backoffDelay in any Time unit works.
        builder.setBackoffCriteria(options.backoffPolicy(), options.backoffDelay().toMillis(), TimeUnit.MILLISECONDS)
        // The input data carries the task name and attempt limit; a null taskId is stored as null.
        builder.setInputData(
            taskDataOf(
                TapsellTask.DATA_TASK_NAME to options.taskId(),
                TapsellTask.DATA_MAX_ATTEMPTS_COUNT to options.maxAttemptsCount()
            )
        )
    }
}
