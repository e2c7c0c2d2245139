/*
 * OkHttp interceptor that can replace the real response with one read from an app asset. This
 * happens when a request carries MockData naming a non-blank asset. Otherwise the network response
 * is returned unchanged.
 */
package ir.tapsell.mediation.core.internal

import android.content.Context
import ir.tapsell.mediation.core.internal.RequestAnnotations.hasAnnotation
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Invocation

internal class MockResponseInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The network call happens before the mock check, so mocked requests still reach the
        // server; a mocked request's network response is closed unread.
        val response = chain.proceed(request)

        if (request.hasAnnotation(MockData::class.java)) {
            val methodAnnotation =
                request.tag(Invocation::class.java)?.method()?.getAnnotation(MockData::class.java)
            // The Retrofit method's annotation takes precedence over a MockData tag set on the
            // request.
            val annotation = methodAnnotation ?: request.tag(MockData::class.java)
            annotation?.let { mockData ->
                if (!mockData.assetsName.isNullOrBlank()) {
                    response.close()
                    val body =
                        context.assets.open(mockData.assetsName).bufferedReader().use { it.readText() }
                    // The asset text is served as JSON, with the annotation's status code and the
                    // message MOCK.
                    return Response.Builder()
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .code(mockData.code)
                        .message("MOCK")
                        .addHeader("Content-Type", "application/json")
                        .body(body.toResponseBody("application/json".toMediaType()))
                        .build()
                }
            }
        }
        return response
    }
}
