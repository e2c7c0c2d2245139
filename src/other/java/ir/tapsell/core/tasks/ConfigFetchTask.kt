/*
 * Runs the config download as a background WorkManager job and defines two ways to schedule it.
 * perform looks up the core component, sends the config request for the mediation application id,
 * and passes the TaskResult to the success and failure callbacks, so those callbacks decide how
 * each run ends. Both option sets require a connected network and a 30-second exponential backoff.
 * The one-time variant replaces a pending run under its own id, while the periodic variant keeps
 * an existing schedule under CONFIG_UPDATE_TASK_ID.
 */
package ir.tapsell.core.tasks

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.tapsell.core.ConfigFailureCallback
import ir.tapsell.core.ConfigSuccessCallback
import ir.tapsell.core.di.CoreComponent
import ir.tapsell.core.internal.TapsellException
import ir.tapsell.core.internal.TapsellInternals
import ir.tapsell.core.internal.task.BasicTapsellTask
import ir.tapsell.core.internal.task.OneTimeTaskOptions
import ir.tapsell.core.internal.task.PeriodicTaskOptions
import ir.tapsell.core.internal.task.TaskResult
import ir.tapsell.core.utils.common.Time
import ir.tapsell.core.utils.common.callBy
import ir.tapsell.core.utils.common.hours
import ir.tapsell.core.utils.common.seconds

class ConfigFetchTask(context: Context, workerParameters: WorkerParameters) :
    BasicTapsellTask("ConfigFetch", context, workerParameters) {
    override fun perform(result: TaskResult) {
        // Without the core component there is no config provider to use, so the run throws instead
        // of reporting through result.
        val coreComponent = TapsellInternals.getComponent(CoreComponent::class.java)
            ?: throw TapsellException("Error trying to retrieve Core instance in config fetch task")
        val configProvider = coreComponent.tapsellConfigProvider()
        (configProvider.networkCourier.api.request(TapsellInternals.mediationApplicationId))
            .callBy(
                onSuccess = ConfigSuccessCallback(configProvider, result),
                onFailure = ConfigFailureCallback(configProvider, result)
            )
    }

    object OneTimeOptions : OneTimeTaskOptions() {
        override fun task() = ConfigFetchTask::class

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
            return 2
        }

        override fun existingWorkPolicy(): ExistingWorkPolicy {
            // REPLACE makes a new one-time request supersede a pending one with the same taskId
            // instead of being dropped.
            return ExistingWorkPolicy.REPLACE
        }

        override fun taskId(): String {
            return "tapsell_one_time_config_fetch_task"
        }
    }

    class PeriodicOptions(val interval: Time) : PeriodicTaskOptions() {
        override fun task() = ConfigFetchTask::class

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
            // With KEEP, a periodic job already enqueued under this id stays as it is when it is
            // scheduled again.
            return ExistingPeriodicWorkPolicy.KEEP
        }

        override fun taskId(): String {
            return CONFIG_UPDATE_TASK_ID
        }

        override fun repeatInterval(): Time {
            return interval
        }

        override fun flexibilityTime(): Time {
            // The five-hour flexibility window is returned next to the caller-supplied repeat
            // interval.
            return hours(5)
        }
    }

    companion object {
        /**
         * This id is shared through taskId, so other code can refer to the same unique periodic
         * work.
         */
        const val CONFIG_UPDATE_TASK_ID = "tapsell_config_fetch_task"
    }
}
