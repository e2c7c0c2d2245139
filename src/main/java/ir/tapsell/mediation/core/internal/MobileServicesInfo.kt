/*
 * Holds a mobile services APK version, which may be null.
 */
package ir.tapsell.mediation.core.internal

internal data class MobileServicesInfo(
    val apkVersion: Long?,
)
