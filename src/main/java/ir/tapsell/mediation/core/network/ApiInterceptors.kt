/*
 * Builds the ordered interceptor list for the API client. In development builds, full-body logging
 * and Chucker capture come first. Default headers, the annotated standard headers and the
 * User-Agent rewrite always follow in that order. `UserIdHolder` is passed through to the
 * annotated-header interceptor.
 */
package ir.tapsell.mediation.core.network

import android.content.Context
import com.chuckerteam.chucker.api.ChuckerCollector
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.chuckerteam.chucker.api.RetentionManager
import ir.tapsell.mediation.core.internal.DefaultHeadersInterceptor
import ir.tapsell.mediation.core.internal.development
import ir.tapsell.mediation.core.user.UserIdHolder
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class ApiInterceptors {
	/**
	 * Uses the `http.agent` system property, falling back to "Android-Agent" when it is missing or
	 * blank after stripping. `header` replaces any User-Agent set earlier in the chain.
	 */
	private fun addUserAgent(chain: Interceptor.Chain): Response {
		// Non-ASCII characters are stripped, since header values must be ASCII
		val ua =
			(System.getProperty("http.agent") ?: "").replace("[^\\x00-\\x7F]".toRegex(), "").ifBlank { "Android-Agent" }
		return chain.proceed(
			chain.request().newBuilder()
				.header("User-Agent", ua)
				.build()
		)
	}

	fun buildInterceptors(context: Context, userIdHolder: UserIdHolder): List<Interceptor> = buildList {
		if (development()) {
			this += HttpLoggingInterceptor()
				.setLevel(HttpLoggingInterceptor.Level.BODY)

			// Captured calls are kept for one hour and surfaced through a notification. Response
			// bodies are always read so they appear in the capture.
			this += ChuckerInterceptor.Builder(context)
				.collector(
					ChuckerCollector(
						context = context,
						showNotification = true,
						retentionPeriod = RetentionManager.Period.ONE_HOUR,
					)
				)
				.alwaysReadResponseBody(true)
				.build()
		}

		this += DefaultHeadersInterceptor()
		this += AnnotatedHeaderInterceptor(userInfoHolder = userIdHolder)
		// The function reference is converted into an `Interceptor` through its single-method
		// interface.
		this += Interceptor(::addUserAgent)
	}
}
