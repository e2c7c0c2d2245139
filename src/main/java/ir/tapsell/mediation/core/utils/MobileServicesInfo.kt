/*
 * Immutable value holding an optional APK version as a Long; null is allowed.
 */
package ir.tapsell.mediation.core.utils

internal data class MobileServicesInfo(
    val apkVersion: Long?,
)
