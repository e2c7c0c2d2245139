/*
 * Dagger-style factory that builds a new GoogleServicesHelper on each get().
 */
package ir.tapsell.mediation.core.internal

import android.content.Context
import dagger.internal.Factory
import dagger.internal.Provider
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.core.utils.GoogleServicesHelper

/**
 * Holds providers rather than instances, so neither dependency is resolved until get() is called.
 */
internal class GoogleServicesHelperFactory(
    private val contextProvider: Provider<Context>,
    private val applicationInfoHelperProvider: Provider<ApplicationInfoHelper>,
) : Factory<GoogleServicesHelper> {
    /**
     * Each call asks both providers again, so whether the context or helper is shared is up to
     * those providers, not this factory.
     */
    override fun get(): GoogleServicesHelper =
        GoogleServicesHelper(contextProvider.get(), applicationInfoHelperProvider.get())
}
