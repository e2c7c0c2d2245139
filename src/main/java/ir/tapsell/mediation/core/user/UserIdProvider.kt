/*
 * Keeps the user id in UserIdHolder and drives how it is fetched. captureUserId either reuses a
 * stored non-empty id or schedules a one-off fetch task. It then turns periodic refetching on or
 * off according to CoreConfig, and makes that choice again on every config update. updateUserId
 * stores a new id and signals CoreLifecycle.
 */
package ir.tapsell.mediation.core.user

import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.UserIdFetchTaskOptions
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.tasks.UserIdFetchOptions
import ir.tapsell.mediation.core.tasks.UserIdRequestTask
import ir.tapsell.mediation.core.userIdUpdateEnabled
import ir.tapsell.mediation.core.userIdUpdateInterval
import javax.inject.Inject

class UserIdProvider @Inject constructor(
    private val coreLifecycle: CoreLifecycle,
    private val userInfoHolder: UserIdHolder,
    private val taskScheduler: TaskScheduler,
    private val tapsellConfig: CoreConfig
) {
    internal fun captureUserId() {
        // updateUserId returns Unit, which is never null, so the one-off fetch is scheduled only
        // when the stored id is empty.
        userInfoHolder.userId.takeIf { it.isNotEmpty() }?.let(this::updateUserId)
            ?: taskScheduler.scheduleTask(UserIdFetchTaskOptions.INSTANCE)

        scheduleUserIdFetchPeriodicTaskIfEnabled()

        // Re-evaluate periodic fetching whenever the config changes
        tapsellConfig.onConfigUpdate { scheduleUserIdFetchPeriodicTaskIfEnabled() }
    }

    private fun scheduleUserIdFetchPeriodicTaskIfEnabled() {
        if (tapsellConfig.userIdUpdateEnabled) {
            taskScheduler.schedulePeriodicTask(UserIdFetchOptions(tapsellConfig.userIdUpdateInterval))
        } else {
            taskScheduler.cancelTask(UserIdRequestTask.TASK_ID)
        }
    }

    internal fun updateUserId(id: String) {
        userInfoHolder.userId = id
        coreLifecycle.userIdAvailable()
    }

    /**
     * An empty stored id counts as no id, so callers get null instead of "".
     */
    internal fun getUserId(): String? = userInfoHolder.userId.takeIf { it.isNotEmpty() }

    fun isUserIdChanged(): Boolean {
        val currentUserId = getUserId()
        // An empty stored value also becomes null, so two missing ids compare equal; for example,
        // current "abc" against stored "" gives true.
        val previousUserId = tapsellConfig.getString("userId", "").takeIf { it.isNotEmpty() }
        return currentUserId != previousUserId
    }
}
