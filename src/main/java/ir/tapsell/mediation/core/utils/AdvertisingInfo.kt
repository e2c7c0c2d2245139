/*
 * Holds an advertising id and a limit-ad-tracking flag; either may be unknown (null).
 */
package ir.tapsell.mediation.core.utils

data class AdvertisingInfo(
    val id: String?,
    val isLimitAdTrackingEnabled: Boolean?
)
