/*
 * Runtime-retained Moshi JSON qualifier that lets Moshi match Millis-annotated values to an
 * adapter declaring it.
 */
package ir.tapsell.core.utils.common

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Millis
