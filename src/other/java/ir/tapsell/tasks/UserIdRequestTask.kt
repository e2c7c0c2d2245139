/*
 * Runs as a WorkManager task that asks the API for a user id, sending the mediation application
 * id, the currently stored user id, the platform name, two fixed strings and the device info. A
 * successful response reaches UserIdSuccessCallback, wrapped in SuccessListener, together with the
 * user id provider and the task result. The failure callback receives only the result. The nested
 * option classes schedule the request either once, replacing a pending run, or periodically,
 * keeping an existing schedule.
 */
package ir.tapsell.tasks

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkerParameters

import ir.tapsell.SuccessListener
import ir.tapsell.UserIdFailureCallback
import ir.tapsell.UserIdSuccessCallback
import ir.tapsell.di.CoreComponent
import ir.tapsell.internal.TapsellException
import ir.tapsell.internal.TapsellInternals
import ir.tapsell.internal.platform
import ir.tapsell.internal.task.OneTimeTaskOptions
import ir.tapsell.internal.task.PeriodicTaskOptions
import ir.tapsell.internal.task.TapsellTask
import ir.tapsell.internal.task.TaskResult
import ir.tapsell.network.model.UserIdRequest
import ir.tapsell.utils.common.Time
import ir.tapsell.utils.common.callBy
import ir.tapsell.utils.common.hours
import ir.tapsell.utils.common.seconds

internal class UserIdRequestTask(
    context: Context, workerParameters: WorkerParameters
) : TapsellTask("UserIdRequest", context, workerParameters) {

    /**
     * result is never completed here; it reaches the outcome only through the two callbacks.
     */
    override fun perform(result: TaskResult) {
        // Throws only when no core component is registered, since apply returns its non-null
        // receiver.
        TapsellInternals.getComponent(CoreComponent::class.java)?.apply {
            val provider = userIdProvider()
            val apiClient = provider.apiClient
            // The stored id is null before the first successful request, so the first call goes
            // out without one.
            apiClient.apiService.requestUserId(
                TapsellInternals.mediationApplicationId,
                apiClient.userInfoHolder.userId,
                platform().name,
                "1.0.2-beta02",
                "100000252",
                UserIdRequest(apiClient.deviceInfoProvider.deviceInfo)
            ).callBy(
                SuccessListener(UserIdSuccessCallback(provider, result)),
                UserIdFailureCallback(result)
            )
        } ?: throw TapsellException("Error trying to retrieve Core instance in user id request task")
    }

    /**
     * REPLACE cancels any pending one-time request with the same id before enqueuing the new one.
     */
    class UserIdRequestOneTimeOptions : OneTimeTaskOptions() {

        override fun taskId() = "tapsell_user_id_fetch_one_time_task"

        override fun existingWorkPolicy(): ExistingWorkPolicy = ExistingWorkPolicy.REPLACE

        override fun networkType(): NetworkType = NetworkType.CONNECTED

        override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL

        override fun backoffDelay() = seconds(30L)

        /**
         * Allows six attempts here, against five for the periodic run.
         */
        override fun maxAttemptsCount() = 6

        override fun task() = UserIdRequestTask::class

        companion object {

            @JvmField
            val instance = UserIdRequestOneTimeOptions()
        }
    }

    /**
     * The caller supplies the repeat interval, and the 5-hour flex lets each run fall in the final
     * 5 hours of it.
     */
    class UserIdRequestPeriodicOptions(val interval: Time) : PeriodicTaskOptions() {

        override fun taskId() = "tapsell_user_id_fetch_task"

        override fun repeatInterval() = interval

        override fun flexibilityTime() = hours(5L)

        override fun existingWorkPolicy(): ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP

        override fun networkType(): NetworkType = NetworkType.CONNECTED

        override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL

        override fun backoffDelay() = seconds(30L)

        override fun maxAttemptsCount() = 5

        override fun task() = UserIdRequestTask::class

    }
}
