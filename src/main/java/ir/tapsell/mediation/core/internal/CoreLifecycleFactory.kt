/*
 * Dagger-style factory that builds a new CoreLifecycle on each get().
 */
package ir.tapsell.mediation.core.internal

import dagger.internal.Factory

internal class CoreLifecycleFactory : Factory<CoreLifecycle> {
    override fun get(): CoreLifecycle = CoreLifecycle()

    companion object {
        @JvmField
        val INSTANCE = CoreLifecycleFactory()
    }
}
