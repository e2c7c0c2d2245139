/*
 * Moshi JSON qualifier annotation, kept at runtime so Moshi can find it when choosing adapters.
 */
package ir.tapsell.mediation.core.utils.common

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
internal annotation class Seconds
