/*
 * Builds the ordered OkHttp interceptor list. Logging, Chucker inspection and a context
 * interceptor are added first, only when development() is true. Default headers, retry, user info,
 * mock responses, gzip and the User-Agent interceptor follow in every build. Interceptors run in
 * list order, so the User-Agent is applied last, after the others have shaped the request.
 */
package ir.tapsell.mediation.core.internal

import android.content.Context
import com.chuckerteam.chucker.api.ChuckerCollector
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.chuckerteam.chucker.api.RetentionManager
import ir.tapsell.mediation.core.network.AnnotatedHeaderInterceptor
import ir.tapsell.mediation.core.user.UserIdHolder
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

internal object NetworkInterceptors {
    fun addUserAgent(chain: Interceptor.Chain): Response {
        val builder =
            chain.request().newBuilder()

        // Strip non-ASCII characters from the system user agent before using it as a header value.
        val defaultUserAgent: String =
            System.getProperty("http.agent")?.replace("[^\\x00-\\x7F]".toRegex(), "") ?: ""
        // Falls back when the property is missing, or when it is blank after stripping, for
        // example an agent made only of non-ASCII characters.
        val userAgent = defaultUserAgent.ifBlank { "Android-Agent" }
        // header() replaces any User-Agent set by earlier interceptors in this list rather than
        // adding a second value.
        val request = builder
            .header("User-Agent", userAgent)
            .build()

        return chain.proceed(request)
    }

    fun interceptors(context: Context, userInfoHolder: UserIdHolder): List<Interceptor> =
        buildList<Interceptor> {
            if (development()) {
                add(
                    HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY),
                )
                // Keeps captured calls for one hour and shows a notification. It reads response
                // bodies even when the app never consumes them.
                add(
                    ChuckerInterceptor.Builder(context)
                        .collector(
                            ChuckerCollector(
                                context = context,
                                showNotification = true,
                                retentionPeriod = RetentionManager.Period.ONE_HOUR,
                            ),
                        )
                        .alwaysReadResponseBody(true)
                        .build(),
                )
                add(DebugContextInterceptor(context))
            }

            add(DefaultHeadersInterceptor())
            add(RetryInterceptor())
            add(AnnotatedHeaderInterceptor(userInfoHolder))
            add(MockResponseInterceptor(context))
            add(GzipInterceptor())
            add(Interceptor { chain -> addUserAgent(chain) })
        }
}
