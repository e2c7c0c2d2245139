/*
 * Dagger-style factory that builds a new TapsellStorage on each get().
 */
package ir.tapsell.mediation.core.internal

import android.content.Context
import dagger.internal.Factory
import dagger.internal.Provider
import ir.tapsell.mediation.core.moshi.TapsellMoshi

internal class TapsellStorageFactory(
    private val moshiProvider: Provider<TapsellMoshi>,
    private val contextProvider: Provider<Context>,
) : Factory<TapsellStorage> {
    override fun get(): TapsellStorage = TapsellStorage(moshiProvider.get(), contextProvider.get())
}
