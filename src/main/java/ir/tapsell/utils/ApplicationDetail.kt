/*
 * Plain value holder describing one app; it has no behavior of its own.
 */
package ir.tapsell.utils

/**
 * Only packageName must be passed, possibly as null; every other field defaults to null.
 */
class ApplicationDetail(
    val packageName: String?,
    val appVersion: String? = null,
    val installer: String? = null,
    val installationTime: Long? = null,
    val lastUpdateTime: Long? = null,
    val name: String? = null
)
