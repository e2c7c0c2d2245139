/*
 * Dagger-style factory that builds a new UserIdHolder on each get().
 */
package ir.tapsell.mediation.core.internal

import dagger.internal.Factory
import dagger.internal.Provider
import ir.tapsell.mediation.core.user.UserIdHolder

internal class UserIdHolderFactory(
    private val storageProvider: Provider<TapsellStorage>,
) : Factory<UserIdHolder> {
    override fun get(): UserIdHolder = UserIdHolder(storageProvider.get())
}
