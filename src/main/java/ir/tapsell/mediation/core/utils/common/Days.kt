package ir.tapsell.mediation.core.utils.common

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Qualifier for JSON attributes that specify the number of days.
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class Days
