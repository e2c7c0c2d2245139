/*
 * Lazily builds and caches one ConfigUpdateScheduler. The first get fetches the shared task
 * scheduler, then reuses or creates the Moshi, core config and lifecycle kept in their holders.
 * Anything it creates is stored back, so later lookups share it. Later calls skip all of this and
 * return the cached instance.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.internal.task.TaskSchedulerHolder
import ir.tapsell.mediation.core.moshi.MoshiHolder
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.user.UserIdProviderFactory
import ir.tapsell.mediation.core.utils.common.di.Provider

abstract class ConfigUpdateSchedulerProvider : Provider {

    companion object {
        private var instance: ConfigUpdateScheduler? = null

        fun get(): ConfigUpdateScheduler {
            if (instance == null) {
                val taskScheduler = TaskSchedulerHolder.get()

                // Moshi is resolved before storage, so when both are created here CoreConfig and
                // TapsellStorage share one Moshi instance through MoshiHolder.
                if (CoreConfigHolder.instance == null) {
                    if (MoshiHolder.instance == null) {
                        MoshiHolder.instance = TapsellMoshi()
                    }
                    val moshi = MoshiHolder.instance!!
                    val storage = TapsellStorageProvider.storage()
                    CoreConfigHolder.instance = CoreConfig(moshi, storage)
                }
                val tapsellConfig = CoreConfigHolder.instance!!

                if (CoreLifecycleHolder.instance == null) {
                    CoreLifecycleHolder.instance = CoreLifecycle()
                }
                val coreLifecycle = CoreLifecycleHolder.instance!!

                // A fresh user ID provider is created here, and only the first get reaches this
                // line.
                val userIdProvider = UserIdProviderFactory.create()

                instance = ConfigUpdateScheduler(
                    taskScheduler,
                    tapsellConfig,
                    coreLifecycle,
                    userIdProvider,
                )
            }
            return instance!!
        }
    }
}
