/*
 * Dagger-style factory that builds a new OkHttpClient on each get(). It resolves the context and
 * user info holder at call time and dispatches calls on ioExecutor(). It installs every
 * interceptor from NetworkInterceptors in the order returned.
 */
package ir.tapsell.mediation.core.internal

import android.content.Context
import ir.tapsell.mediation.core.user.UserIdHolder
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.Provider
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

internal class OkHttpClientFactory(
    contextFactory: Factory<Context>,
    private val userInfoHolderProvider: Provider<UserIdHolder>,
) : Factory<OkHttpClient> {
    private val contextProvider: Provider<Context> = contextFactory

    override fun get(): OkHttpClient {
        val context = contextProvider.get()
        val userInfoHolder = userInfoHolderProvider.get()

        return OkHttpClient.Builder()
            .dispatcher(Dispatcher(ioExecutor()))
            .apply {
                // addInterceptor preserves insertion order, so the application interceptors run
                // exactly in the sequence NetworkInterceptors builds.
                NetworkInterceptors.interceptors(context, userInfoHolder)
                    .forEach { addInterceptor(it) }
            }
            .build()
            .let { Preconditions.checkNotNullFromProvides(it) }
    }
}
