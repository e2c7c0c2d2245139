/*
 * Dagger-style factory that builds a new CoreConfig on each get().
 */
package ir.tapsell.mediation.core.internal

import dagger.internal.Factory
import dagger.internal.Provider
import ir.tapsell.mediation.core.moshi.TapsellMoshi

internal class TapsellConfigFactory(
    private val moshiProvider: Provider<TapsellMoshi>,
    private val storageProvider: Provider<TapsellStorage>,
) : Factory<CoreConfig> {
    override fun get(): CoreConfig = CoreConfig(moshiProvider.get(), storageProvider.get())
}
