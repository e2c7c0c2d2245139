/*
 * Runs as a WorkManager task that fetches remote configuration for the stored user and the
 * mediation application id, and passes the response to callbacks that hold both the config
 * provider and the task result. perform looks up the core component, takes the API client from the
 * config provider, issues getConfig and binds the success and failure callbacks to that call. The
 * two nested option classes set how the task is scheduled: a one-time run replaces any pending
 * one, and a periodic run keeps an existing schedule.
 */
package ir.tapsell.tasks

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkerParameters

import ir.tapsell.ConfigFailureCallback
import ir.tapsell.ConfigSuccessCallback
import ir.tapsell.di.CoreComponent
import ir.tapsell.internal.TapsellException
import ir.tapsell.internal.TapsellInternals
import ir.tapsell.internal.task.OneTimeTaskOptions
import ir.tapsell.internal.task.PeriodicTaskOptions
import ir.tapsell.internal.task.TapsellTask
import ir.tapsell.internal.task.TaskResult
import ir.tapsell.utils.common.Time
import ir.tapsell.utils.common.callBy
import ir.tapsell.utils.common.hours
import ir.tapsell.utils.common.seconds

internal class ConfigFetchTask(
    context: Context, workerParameters: WorkerParameters
) : TapsellTask("ConfigFetch", context, workerParameters) {

    /**
     * perform never reports to result itself; it hands result to both callbacks.
     */
    override fun perform(result: TaskResult) {
        // apply returns the component itself, so the elvis throw fires only when getComponent
        // returns null.
        TapsellInternals.getComponent(CoreComponent::class.java)?.apply {
            val configProvider = tapsellConfigProvider()
            val apiClient = configProvider.apiClient
            val mediationApplicationId = TapsellInternals.mediationApplicationId
            // userId is null until a non-empty id has been stored by UserInfoHolder.
            apiClient.apiService.getConfig(
                apiClient.userInfoHolder.userId,
                "1.0.2-beta02",
                "100000252",
                mediationApplicationId
            ).callBy(
                ConfigSuccessCallback(configProvider, result),
                ConfigFailureCallback(configProvider, result)
            )
        } ?: throw TapsellException("Error trying to retrieve Core instance in config fetch task")
    }

    /**
     * REPLACE means enqueuing this again cancels a pending one-time fetch with the same id and
     * starts a fresh one.
     */
    class ConfigFetchOneTimeOptions : OneTimeTaskOptions() {

        override fun taskId() = "tapsell_one_time_config_fetch_task"

        override fun existingWorkPolicy(): ExistingWorkPolicy = ExistingWorkPolicy.REPLACE

        override fun networkType(): NetworkType = NetworkType.CONNECTED

        override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL

        /**
         * Exponential backoff doubles the delay on each retry, for example 30 s and then 60 s.
         */
        override fun backoffDelay() = seconds(30L)

        override fun maxAttemptsCount() = 2

        override fun task() = ConfigFetchTask::class

        companion object {

            @JvmField
            val instance = ConfigFetchOneTimeOptions()
        }
    }

    /**
     * KEEP leaves an existing schedule for this id in place, so a new interval given here takes
     * effect only once that schedule is gone.
     */
    class ConfigFetchPeriodicOptions(val interval: Time) : PeriodicTaskOptions() {

        override fun taskId() = "tapsell_config_fetch_task"

        override fun repeatInterval() = interval

        /**
         * The run may happen within the last 5 hours of each interval.
         */
        override fun flexibilityTime() = hours(5L)

        override fun existingWorkPolicy(): ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP

        override fun networkType(): NetworkType = NetworkType.CONNECTED

        override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL

        override fun backoffDelay() = seconds(30L)

        override fun maxAttemptsCount() = 5

        override fun task() = ConfigFetchTask::class

    }
}
