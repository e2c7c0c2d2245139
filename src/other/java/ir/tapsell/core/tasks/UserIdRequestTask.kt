/*
 * Runs the user id fetch as a background job and defines how it is scheduled. perform resolves the
 * core component and passes the TaskResult to UserIdProvider.fetchUserId, which marks the run as
 * succeeded or retried when the network call answers. The option sets require a connected network
 * and a 30-second exponential backoff. The one-time run allows six attempts and uses REPLACE, and
 * the periodic run allows five and uses KEEP.
 */
package ir.tapsell.core.tasks

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.tapsell.core.di.CoreComponent
import ir.tapsell.core.internal.TapsellException
import ir.tapsell.core.internal.TapsellInternals
import ir.tapsell.core.internal.task.BasicTapsellTask
import ir.tapsell.core.internal.task.OneTimeTaskOptions
import ir.tapsell.core.internal.task.PeriodicTaskOptions
import ir.tapsell.core.internal.task.TaskResult
import ir.tapsell.core.utils.common.Time
import ir.tapsell.core.utils.common.hours
import ir.tapsell.core.utils.common.seconds

class UserIdRequestTask(context: Context, workerParameters: WorkerParameters) :
    BasicTapsellTask("UserIdRequest", context, workerParameters) {
    override fun perform(result: TaskResult) {
        // When the core component is missing this throws, so fetchUserId is not reached.
        val coreComponent = TapsellInternals.getComponent(CoreComponent::class.java)
            ?: throw TapsellException("Error trying to retrieve Core instance in user id request task")
        val userIdProvider = coreComponent.userIdProvider()
        // This returns right after the request starts, and completion arrives later through
        // result.
        userIdProvider.fetchUserId(result)
    }

    object OneTimeOptions : OneTimeTaskOptions() {
        override fun task() = UserIdRequestTask::class

        override fun networkType(): NetworkType {
            return NetworkType.CONNECTED
        }

        override fun backoffPolicy(): BackoffPolicy {
            return BackoffPolicy.EXPONENTIAL
        }

        override fun backoffDelay(): Time {
            return seconds(30)
        }

        override fun maxAttemptsCount(): Int {
            // The one-time user id fetch gets six attempts, while the one-time config fetch gets
            // two.
            return 6
        }

        override fun existingWorkPolicy(): ExistingWorkPolicy {
            return ExistingWorkPolicy.REPLACE
        }

        override fun taskId(): String {
            return "tapsell_user_id_fetch_one_time_task"
        }
    }

    /**
     * The one-time and periodic ids differ, so they are separate unique works, and cancelling by
     * TASK_ID targets only the periodic one.
     */
    class PeriodicOptions(val interval: Time) : PeriodicTaskOptions() {
        override fun task() = UserIdRequestTask::class

        override fun networkType(): NetworkType {
            return NetworkType.CONNECTED
        }

        override fun backoffPolicy(): BackoffPolicy {
            return BackoffPolicy.EXPONENTIAL
        }

        override fun backoffDelay(): Time {
            return seconds(30)
        }

        override fun maxAttemptsCount(): Int {
            return 5
        }

        override fun existingWorkPolicy(): ExistingPeriodicWorkPolicy {
            return ExistingPeriodicWorkPolicy.KEEP
        }

        override fun taskId(): String {
            return TASK_ID
        }

        override fun repeatInterval(): Time {
            return interval
        }

        override fun flexibilityTime(): Time {
            return hours(5)
        }
    }

    companion object {
        /**
         * UserIdProvider uses this id to cancel the periodic job when user id updates are disabled
         * in config.
         */
        const val TASK_ID = "tapsell_user_id_fetch_task"
    }
}
