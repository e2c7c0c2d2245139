/*
 * OkHttp interceptor that compresses the body of requests carrying the Gzip annotation and adds a
 * gzip Content-Encoding header to them. All other requests pass through unchanged.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.internal.RequestAnnotations.hasAnnotation
import ir.tapsell.mediation.core.network.Gzip
import okhttp3.Interceptor
import okhttp3.Response

internal class GzipInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val originalBody = originalRequest.body

        // A request without a body is never rewritten, even when it is annotated.
        return if (originalRequest.hasAnnotation(Gzip::class.java) && originalBody != null) {
            chain.proceed(
                originalRequest
                    .newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method, GzipRequestBody(originalBody))
                    .build()
            )
        } else {
            chain.proceed(originalRequest)
        }
    }
}
