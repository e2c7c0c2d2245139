/*
 * Lazily builds a WorkManagerInitChecker once and caches it in the companion field, so later calls
 * to get return the same object. It fills the shared lifecycle and context holders along the way,
 * so other providers reuse those objects.
 */
package ir.tapsell.mediation.core

import ir.tapsell.mediation.core.di.AppComponentHolder
import ir.tapsell.mediation.core.di.ApplicationContextHolder
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.CoreLifecycleHolder
import ir.tapsell.mediation.core.utils.common.di.Provider

@Suppress("ClassName")
internal abstract class WorkManagerInitCheckerProvider : Provider {
    companion object {
        private var instance: WorkManagerInitChecker? = null

        fun get(): WorkManagerInitChecker {
            return instance ?: WorkManagerInitChecker(
                CoreLifecycleHolder.instance ?: CoreLifecycle().also {
                    CoreLifecycleHolder.instance = it
                },
                ApplicationContextHolder.instance ?: AppComponentHolder.instance!!.context.also {
                    ApplicationContextHolder.instance = it
                }
            ).also { instance = it }
        }
    }
}
