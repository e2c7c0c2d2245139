/*
 * Dagger-style factory that builds a new ApplicationInfoHelper on each get().
 */
package ir.tapsell.mediation.core.internal

import android.content.Context
import dagger.internal.Factory
import dagger.internal.Provider
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper

internal class ApplicationInfoFactory(
    private val contextProvider: Provider<Context>,
) : Factory<ApplicationInfoHelper> {
    override fun get(): ApplicationInfoHelper = ApplicationInfoHelper(contextProvider.get())
}
