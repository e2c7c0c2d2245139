/*
 * Rewrites each outgoing request through its builder, replacing any Accept header already set,
 * then passes it down the chain.
 */
package ir.tapsell.mediation.core.internal

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks every API response as JSON.
 */
internal class DefaultHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
}
