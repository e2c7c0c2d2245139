/*
 * Dagger-style factory that builds a new ConfigUpdateScheduler on each get().
 */
package ir.tapsell.mediation.core.internal

import dagger.internal.Factory
import dagger.internal.Provider
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.user.UserIdProvider

/**
 * The four providers are read only inside get(), so building this factory resolves nothing.
 */
internal class TapsellConfigProviderFactory(
    private val taskSchedulerProvider: Provider<TaskScheduler>,
    private val configProvider: Provider<CoreConfig>,
    private val coreLifecycleProvider: Provider<CoreLifecycle>,
    private val userIdProviderProvider: Provider<UserIdProvider>,
) : Factory<ConfigUpdateScheduler> {
    /**
     * Arguments follow the constructor's order: scheduler, config, lifecycle, then user id
     * provider. This factory caches nothing, so each get() returns a new ConfigUpdateScheduler.
     */
    override fun get(): ConfigUpdateScheduler = ConfigUpdateScheduler(
        taskSchedulerProvider.get(),
        configProvider.get(),
        coreLifecycleProvider.get(),
        userIdProviderProvider.get()
    )
}
