/*
 * Tracks five startup milestones for the core: pre-init, post-init, WorkManager init, user ID
 * availability and config fetch. Each milestone has its own LifecycleState. Public methods let callers register
 * a callback or query a state. Completing a state is internal to the module, so outside code can
 * wait but cannot complete anything.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.utils.common.LifecycleState
import javax.inject.Inject

class CoreLifecycle @Inject constructor() {

    /**
     * These are separate instances, and nothing here orders them, so completing post-init says
     * nothing about the config fetch or the user ID.
     */
    private val preInitState = LifecycleState()
    private val postInitState = LifecycleState()
    private val workManagerInitState = LifecycleState()
    private val userIdAvailabilityState = LifecycleState()
    private val configFetchState = LifecycleState()

    fun waitForPreInit(todo: () -> Unit) = preInitState.wait(todo)

    internal fun preInitComplete() = preInitState.complete()

    fun waitForPostInit(todo: () -> Unit) = postInitState.wait(todo)

    fun isPostInitComplete(): Boolean = postInitState.isCompleted

    internal fun postInitComplete() = postInitState.complete()

    fun waitForWorkManagerInit(todo: () -> Unit) = workManagerInitState.wait(todo)

    internal fun workManagerInitialized() = workManagerInitState.complete()

    fun waitForUserIdAvailability(todo: () -> Unit) = userIdAvailabilityState.wait(todo)
    internal fun userIdAvailable() = userIdAvailabilityState.complete()

    internal fun isUserIdAvailable() = userIdAvailabilityState.isCompleted

    fun waitForConfigFetchResult(todo: () -> Unit) = configFetchState.wait(todo)

    internal fun configFetchResultCompleted() = configFetchState.complete()
}
