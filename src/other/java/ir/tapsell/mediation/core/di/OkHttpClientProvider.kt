/*
 * Lazily builds one OkHttpClient and caches it. Interceptors from the registered interceptor
 * provider are added in the order it returns them, to a builder whose dispatcher runs calls on the
 * executor from ioExecutor(). Missing context and user-info holders are filled on the way, so
 * later callers share them.
 */
package ir.tapsell.mediation.core.di

import ir.tapsell.mediation.core.internal.TapsellStorageProvider
import ir.tapsell.mediation.core.internal.ioExecutor
import ir.tapsell.mediation.core.network.InterceptorProviderHolder
import ir.tapsell.mediation.core.user.UserIdHolder
import ir.tapsell.mediation.core.user.UserInfoHolderProvider
import ir.tapsell.mediation.core.utils.common.di.Provider
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

@Suppress("ClassName")
internal abstract class OkHttpClientProvider : Provider {
    companion object {
        private var instance: OkHttpClient? = null

        fun get(): OkHttpClient {
            // InterceptorProviderHolder.instance must be set before the first call. Once a client
            // is cached, it is returned without reading that holder again.
            return instance ?: InterceptorProviderHolder.instance!!.let { interceptors ->
                interceptors.interceptors(
                    ApplicationContextHolder.instance ?: AppComponentHolder.instance!!.context.also {
                        ApplicationContextHolder.instance = it
                    },
                    UserInfoHolderProvider.instance ?: UserIdHolder(TapsellStorageProvider.get()).also {
                        UserInfoHolderProvider.instance = it
                    }
                ).fold(
                    OkHttpClient.Builder().dispatcher(Dispatcher(ioExecutor()))
                ) { builder, interceptor -> builder.addInterceptor(interceptor) }
                    .build()
            }.also { instance = it }
        }
    }
}
