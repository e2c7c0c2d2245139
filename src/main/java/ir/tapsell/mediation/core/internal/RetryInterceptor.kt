package ir.tapsell.mediation.core.internal

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Sends a request again, up to [maxRetries] more times, when it fails with an IOException or a 5xx
 * answer; the last answer or exception is passed on.
 */
internal class RetryInterceptor(private val maxRetries: Int = 2) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var attempt = 0
        while (true) {
            try {
                val response = chain.proceed(chain.request())
                if (response.code < 500 || attempt >= maxRetries) return response
                response.close()
            } catch (e: IOException) {
                if (attempt >= maxRetries) throw e
            }
            attempt++
        }
    }
}
