/*
 * Dagger-style factory that builds a new TaskScheduler on each get().
 */
package ir.tapsell.mediation.core.internal

import android.content.Context
import dagger.internal.Factory
import dagger.internal.Provider
import ir.tapsell.mediation.core.internal.task.TaskScheduler

/**
 * The three providers are resolved only when get() runs, not when this factory is built.
 */
internal class TaskSchedulerFactory(
    private val contextProvider: Provider<Context>,
    private val coreLifecycleProvider: Provider<CoreLifecycle>,
    private val storageProvider: Provider<TapsellStorage>,
) : Factory<TaskScheduler> {
    /**
     * Resolves all three providers on each call, so every TaskScheduler comes with whatever those
     * providers supply.
     */
    override fun get(): TaskScheduler =
        TaskScheduler(contextProvider.get(), coreLifecycleProvider.get(), storageProvider.get())
}
