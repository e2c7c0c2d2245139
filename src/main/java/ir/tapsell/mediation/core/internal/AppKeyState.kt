/*
 * Reads the mediation app key and the auto-init flag from the manifest metadata bundle, each
 * computed once on first access. The key's format decides whether a UuidAppKey, HexAppKey or
 * AlphaAppKey is created.
 */
package ir.tapsell.mediation.core.internal

import android.os.Bundle
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper

internal class AppKeyState(
    applicationInfoHelper: ApplicationInfoHelper,
    private val appKeyValidator: AppKeyValidator,
) {
    /**
     * Loaded lazily through ManifestBundleLoader and shared by appKey and autoInit; it may be
     * null.
     */
    private val manifestBundle: Bundle? by lazy(ManifestBundleLoader(applicationInfoHelper))

    // The key format decides which kind of app key is created
    val appKey by lazy {
        // When this lazy block throws, the value stays uninitialized, so the next access retries
        // and throws again.
        val appKeyStr = manifestBundle?.getString("ir.tapsell.mediation.APPLICATION_KEY")
        if (appKeyStr == null) {
            Tlog.warn(LogTag.T_TAPSELL, "Unable to find mediation app key in application manifest")
            throw TapsellException("Unable to find mediation app key in application manifest")
        }
        if (appKeyStr.isBlank()) {
            Tlog.warn(LogTag.T_TAPSELL, "Invalid mediation app key provided in application manifest")
            throw TapsellException("Invalid mediation app key provided in application manifest")
        }
        when {
            // The formats are checked in order: 8-4-4-4-12 hex groups, then 24 hex digits, then 70
            // letters from a to t.
            Regex("^[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}$")
                .matches(appKeyStr) -> UuidAppKey(appKeyStr)

            Regex("^[a-fA-F0-9]{24}$").matches(appKeyStr) -> HexAppKey(appKeyStr)

            Regex("^[a-t]{70}$").matches(appKeyStr) -> AlphaAppKey(appKeyStr)

            else -> {
                Tlog.warn(LogTag.T_TAPSELL, "Invalid mediation app key provided in application manifest")
                throw TapsellException("Invalid mediation app key provided in application manifest")
            }
        }
    }

    /**
     * Defaults to true when the bundle or the flag is missing.
     */
    val autoInit by lazy {
        if (manifestBundle != null) {
            manifestBundle!!.getBoolean("ir.tapsell.mediation.AUTO_INIT", true)
        } else {
            true
        }
    }
}
