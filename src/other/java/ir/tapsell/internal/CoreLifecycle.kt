/*
 * Tracks startup milestones, each in its own LifecycleState: callers queue work with a waitFor
 * method, and module code marks the milestone complete. The five milestones are independent of one
 * another, and nothing here orders them.
 */
package ir.tapsell.internal

import ir.tapsell.utils.common.LifecycleState

class CoreLifecycle {
    private val preInitState = LifecycleState()
    fun waitForPreInit(todo: () -> Unit) = preInitState.wait(todo)
    /**
     * Completion is internal to the module, so only core code can release waiters.
     */
    internal fun preInitComplete() = preInitState.complete()

    private val postInitState = LifecycleState()
    fun waitForPostInit(todo: () -> Unit) = postInitState.wait(todo)
    /**
     * Only post-init and user-id availability expose a completion check; the other states can only
     * be waited on.
     */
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
