/*
 * Dagger-style factory that builds a new WorkManagerInitChecker on each get().
 */
package ir.tapsell.mediation.core.internal

import android.content.Context
import dagger.internal.Factory
import dagger.internal.Provider
import ir.tapsell.mediation.core.WorkManagerInitChecker

/**
 * The provider order here, lifecycle then context, matches the constructor below.
 */
internal class WorkerManagerInitCheckerFactory(
    private val coreLifecycleProvider: Provider<CoreLifecycle>,
    private val contextProvider: Provider<Context>,
) : Factory<WorkManagerInitChecker> {
    /**
     * Both providers are asked on every call, and a new checker is built each time.
     */
    override fun get(): WorkManagerInitChecker =
        WorkManagerInitChecker(coreLifecycleProvider.get(), contextProvider.get())
}
