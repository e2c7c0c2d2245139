/*
 * Dagger-style factory that builds a new TapsellMoshi on each get().
 */
package ir.tapsell.mediation.core.internal

import dagger.internal.Factory
import ir.tapsell.mediation.core.moshi.TapsellMoshi

internal class TapsellMoshiFactory : Factory<TapsellMoshi> {
    override fun get(): TapsellMoshi = TapsellMoshi()

    companion object {
        @JvmField
        val INSTANCE = TapsellMoshiFactory()
    }
}
