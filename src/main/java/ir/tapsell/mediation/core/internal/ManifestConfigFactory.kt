/*
 * Dagger-style factory that builds a new AppKeyState, over the manifest of the given app, on each
 * get().
 */
package ir.tapsell.mediation.core.internal

import dagger.internal.Factory
import dagger.internal.Provider
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper

internal class ManifestConfigFactory(
    private val applicationInfoHelperProvider: Provider<ApplicationInfoHelper>,
) : Factory<AppKeyState> {
    override fun get(): AppKeyState = AppKeyState(applicationInfoHelperProvider.get(), AppKeyValidator())
}
