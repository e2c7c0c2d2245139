/*
 * Dagger-style factory that builds a new TapsellLogcatHandler on each get().
 */
package ir.tapsell.mediation.core.internal

import dagger.internal.Factory
import dagger.internal.Provider

internal class TapsellLogcatHandlerFactory(
    private val configProvider: Provider<CoreConfig>,
) : Factory<TapsellLogcatHandler> {
    override fun get(): TapsellLogcatHandler = TapsellLogcatHandler(configProvider.get())
}
