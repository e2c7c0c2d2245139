/*
 * Dagger-style factory that builds a new UserIdProvider on each get().
 */
package ir.tapsell.mediation.core.internal

import dagger.internal.Factory
import dagger.internal.Provider
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.user.UserIdHolder
import ir.tapsell.mediation.core.user.UserIdProvider

/**
 * Holds only providers, so building this factory creates nothing. The lifecycle, holder, scheduler
 * and config are resolved later.
 */
internal class UserIdProviderFactory(
    private val coreLifecycleProvider: Provider<CoreLifecycle>,
    private val userIdHolderProvider: Provider<UserIdHolder>,
    private val taskSchedulerProvider: Provider<TaskScheduler>,
    private val configProvider: Provider<CoreConfig>,
) : Factory<UserIdProvider> {
    /**
     * Arguments go in the constructor's order: lifecycle, holder, scheduler, config. No instance
     * is cached, so each get() builds a new UserIdProvider.
     */
    override fun get(): UserIdProvider = UserIdProvider(
        coreLifecycleProvider.get(),
        userIdHolderProvider.get(),
        taskSchedulerProvider.get(),
        configProvider.get()
    )
}
