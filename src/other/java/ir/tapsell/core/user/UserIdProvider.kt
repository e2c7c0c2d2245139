/*
 * Keeps the device's user id in UserInfoHolder, fetches it from the server and schedules
 * refreshes. captureUserId signals CoreLifecycle at once when an id is stored, or queues a
 * one-time UserIdRequestTask when none is. It then schedules or cancels the periodic task
 * according to CoreConfig and repeats that choice on each config update. The tasks call back into
 * fetchUserId, which stores the returned id, signals the lifecycle and completes the task.
 */
package ir.tapsell.core.user

import ir.tapsell.core.NetworkCourier
import ir.tapsell.core.SuccessCallback
import ir.tapsell.core.UserInfoHolder
import ir.tapsell.core.getUserIdUpdateEnabled
import ir.tapsell.core.getUserIdUpdateInterval
import ir.tapsell.core.internal.CoreConfig
import ir.tapsell.core.internal.CoreLifecycle
import ir.tapsell.core.internal.TapsellInternals
import ir.tapsell.core.internal.task.TaskResult
import ir.tapsell.core.internal.task.TaskScheduler
import ir.tapsell.core.network.model.UserIdRequest
import ir.tapsell.core.tasks.UserIdRequestTask
import ir.tapsell.core.utils.common.callBy

class UserIdProvider internal constructor(
    private val coreLifecycle: CoreLifecycle,
    private val networkCourier: NetworkCourier,
    private val userInfoHolder: UserInfoHolder,
    private val taskScheduler: TaskScheduler,
    private val tapsellConfig: CoreConfig
) {
    internal fun captureUserId() {
        if (getUserId()?.isNotEmpty() == true) {
            coreLifecycle.userIdAvailable()
        } else {
            taskScheduler.scheduleTask(
                UserIdRequestTask.OneTimeOptions
            )
        }
        if (tapsellConfig.getUserIdUpdateEnabled()) {
            taskScheduler.schedulePeriodicTask(
                UserIdRequestTask.PeriodicOptions(
                    tapsellConfig.getUserIdUpdateInterval()
                )
            )
        } else {
            taskScheduler.cancelTask(UserIdRequestTask.TASK_ID)
        }
        // The choice is made again on each config update, so turning updates off later cancels the
        // periodic job and turning them on schedules it.
        tapsellConfig.onConfigUpdate {
            if (tapsellConfig.getUserIdUpdateEnabled()) {
                taskScheduler.schedulePeriodicTask(
                    UserIdRequestTask.PeriodicOptions(
                        tapsellConfig.getUserIdUpdateInterval()
                    )
                )
            } else {
                taskScheduler.cancelTask(UserIdRequestTask.TASK_ID)
            }
        }
    }

    /**
     * Any failure requests a retry, which then follows the task's exponential backoff.
     */
    internal fun fetchUserId(result: TaskResult) {
        (networkCourier.api.request(
            TapsellInternals.mediationApplicationId,
            UserIdRequest(networkCourier.deviceInfoProvider.getDeviceInfo())
        )).callBy(
            onSuccess = SuccessCallback {
                // A null body keeps the previous id, but the run still counts as a success and the
                // lifecycle is still signalled.
                if (it != null) {
                    userInfoHolder.userId = it
                }
                coreLifecycle.userIdAvailable()
                result.success()
            },
            onFailure = {
                result.retry()
            }
        )
    }

    internal fun getUserId(): String? {
        // An empty string is reported as null, so callers only need a null check.
        return userInfoHolder.userId.takeIf { it.isNotEmpty() }
    }

    fun isUserIdChanged(): Boolean {
        // Both sides map empty to null, so a stored "abc" against an empty config value gives
        // true, and two empty values give false.
        return getUserId() != tapsellConfig.getString("userId", "").takeIf { it.isNotEmpty() }
    }

}
