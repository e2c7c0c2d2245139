/*
 * Reports whether the Retrofit service method behind a request carries the given annotation.
 * Requests without an Invocation tag yield false.
 */
package ir.tapsell.mediation.core.internal

import okhttp3.Request
import retrofit2.Invocation

internal object RequestAnnotations {
    fun Request.hasAnnotation(clazz: Class<out Annotation>): Boolean {
        return tag(Invocation::class.java)?.method()?.isAnnotationPresent(clazz) ?: false
    }
}
