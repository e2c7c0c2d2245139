package ir.tapsell.mediation.core.internal

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Development builds only: names the host app's package on each request, for server-side debugging.
 */
internal class DebugContextInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("debug-package-name", context.packageName).build())
}
