/*
 * Adds the standard request headers to every outgoing call. The header set comes from a
 * `NoStandardHeaders` annotation on the Retrofit method, or else from a request tag, or else from
 * `DefaultHeaderSet`. Each chosen header becomes a key/value pair and is appended to a rebuilt
 * request before the chain continues.
 */
package ir.tapsell.mediation.core.network

import ir.tapsell.mediation.core.internal.platform
import ir.tapsell.mediation.core.user.UserIdHolder
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Invocation

class AnnotatedHeaderInterceptor(
	val userInfoHolder: UserIdHolder,
) : Interceptor {
	override fun intercept(chain: Interceptor.Chain): Response {
		val original: Request = chain.request()

		// The annotation on the Retrofit interface method takes precedence. A `NoStandardHeaders`
		// object tagged directly on the request is only the fallback.
		val annotation: NoStandardHeaders? = original
			.tag(Invocation::class.java)
			?.method()
			?.getAnnotation(NoStandardHeaders::class.java)
			?: original
				.tag(NoStandardHeaders::class.java)

		// With no annotation, or a null `only`, the default set is used. An empty `only` gives an
		// empty set, so no headers are added.
		val set: Set<NoStandardHeaders.Info> = annotation
			?.only
			?.toSet()
			?: DefaultHeaderSet.set

		val headers = buildList {
			if (set.contains(NoStandardHeaders.Info.SdkVersion))
				add("sdk-version-name" to "1.3.0")

			if (set.contains(NoStandardHeaders.Info.Platform))
				add("platform" to platform().name)

			// An empty id counts as absent, so the user-id header is skipped instead of being sent
			// blank.
			val userId = userInfoHolder.userId
				.takeIf { it.isNotEmpty() }
			if (set.contains(NoStandardHeaders.Info.UserId))
				if (userId != null)
					add("user-id" to userId)
		}

		return chain.proceed(
			original.newBuilder()
				.apply {
					// `addHeader` appends, so any header of the same name already on the request
					// is kept alongside.
					headers.forEach { (key, value) ->
						addHeader(key, value)
					}
				}
				.build()
		)
	}
}
