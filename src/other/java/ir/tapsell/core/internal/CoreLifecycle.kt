/*
 * Tracks five separate startup milestones, each in its own LifecycleState: pre-init, post-init,
 * WorkManager init, user ID availability and config fetch result. A waitFor method passes the
 * caller's callback to that state's wait, and internal code marks the milestone with the matching
 * complete call. Completing one state does not affect the others, and only post-init and user ID
 * availability can also be polled.
 */
package ir.tapsell.core.internal

import ir.tapsell.core.utils.common.LifecycleState

internal class CoreLifecycle {

    private val preInitState = LifecycleState()
    fun waitForPreInit(todo: () -> Unit) = preInitState.wait(todo)
    internal fun preInitComplete() = preInitState.complete()

    private val postInitState = LifecycleState()
    fun waitForPostInit(todo: () -> Unit) = postInitState.wait(todo)
    fun isPostInitComplete() = postInitState.isCompleted()
    internal fun postInitComplete() = postInitState.complete()

    private val workManagerInitState = LifecycleState()
    fun waitForWorkManagerInit(todo: () -> Unit) = workManagerInitState.wait(todo)
    internal fun workManagerInitialized() = workManagerInitState.complete()

    private val userIdAvailabilityState = LifecycleState()
    fun waitForUserIdAvailability(todo: () -> Unit) = userIdAvailabilityState.wait(todo)
    internal fun userIdAvailable() = userIdAvailabilityState.complete()
    internal fun isUserIdAvailable() = userIdAvailabilityState.isCompleted()

    private val configFetchState = LifecycleState()
    fun waitForConfigFetchResult(todo: () -> Unit) = configFetchState.wait(todo)
    internal fun configFetchResultCompleted() = configFetchState.complete()
}
