/*
 * Lazily builds one shared UserIdProvider on the first call and returns that cached instance on
 * every later call. Before building it, each dependency is taken from its holder, or created there
 * if the holder is empty.
 */
package ir.tapsell.mediation.core.user

import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.CoreConfigHolder
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.CoreLifecycleHolder
import ir.tapsell.mediation.core.internal.TapsellStorageProvider
import ir.tapsell.mediation.core.internal.task.TaskSchedulerHolder
import ir.tapsell.mediation.core.moshi.MoshiHolder
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.utils.common.di.Provider

abstract class UserIdProviderFactory : Provider<UserIdProvider> {
    companion object {

        private var instance: UserIdProvider? = null

        fun provideUserIdProvider(): UserIdProvider {
            if (instance == null) {
                // Each dependency created here is stored back into its holder, so other code that
                // reads those holders gets the same object.
                val coreLifecycle = CoreLifecycleHolder.instance
                    ?: CoreLifecycle().also { CoreLifecycleHolder.instance = it }
                val userIdHolder = UserIdHolderProvider.instance
                    ?: UserIdHolder(TapsellStorageProvider.get()).also { UserIdHolderProvider.instance = it }
                val taskScheduler = TaskSchedulerHolder.get()
                // Moshi is resolved only when no config is held, because it is needed just to
                // build a CoreConfig.
                val config = CoreConfigHolder.instance ?: run {
                    val moshi = MoshiHolder.instance
                        ?: TapsellMoshi().also { MoshiHolder.instance = it }
                    CoreConfig(moshi, TapsellStorageProvider.get()).also { CoreConfigHolder.instance = it }
                }
                instance = UserIdProvider(
                    coreLifecycle,
                    userIdHolder,
                    taskScheduler,
                    config
                )
            }
            // Not null here, because the branch above assigns instance whenever it was null.
            return instance!!
        }
    }
}
