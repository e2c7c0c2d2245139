/*
 * Holds optional advertising and app-set identifiers; every field defaults to null.
 */
package ir.tapsell.utils

data class AdvertisingInfo(
    val advertisingId: String? = null,
    val isLimitAdTrackingEnabled: Boolean? = null,
    val appSetId: String? = null,
    val appSetScope: Int? = null,
)
