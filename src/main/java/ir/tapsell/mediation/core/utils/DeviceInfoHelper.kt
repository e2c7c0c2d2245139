/*
 * Gathers device, OS and screen facts. Most getters read a static Build field, lowercase it, and
 * pass null through when the field is null. The screen getters read the injected Context's
 * resources. The density, orientation and layout-size getters turn any Throwable into null.
 * isRooted checks Build.TAGS first and then probes a fixed list of file paths. The class holds no
 * state besides the context, so the getters can be called in any order.
 */
package ir.tapsell.mediation.core.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import javax.inject.Inject
import java.io.File
import java.util.Locale

internal class DeviceInfoHelper @Inject constructor(
    private val context: Context
) {

    fun getDeviceModel(): String? {
        return Build.MODEL?.lowercase()
    }

    fun getOSVersion(): String? {
        return Build.VERSION.RELEASE?.lowercase()
    }

    fun getOSVersionCode(): Int {
        return Build.VERSION.SDK_INT
    }

    fun getCpuAbi(): String? {
        // Only the first supported ABI is reported. An empty array gives null through getOrNull(0)
        // instead of throwing.
        return Build.SUPPORTED_ABIS?.getOrNull(0)?.lowercase()
    }

    fun getDeviceBrand(): String? {
        return Build.BRAND?.lowercase()
    }

    fun getDeviceManufacturer(): String? {
        return Build.MANUFACTURER?.lowercase()
    }

    // Test-signed builds or a known su binary / superuser app on disk count as rooted
    fun isRooted(): Boolean {
        // A tags string containing "test-keys" returns true at once, without touching the file
        // system.
        Build.TAGS?.let { tags -> if (tags.contains("test-keys")) return true }

        val paths = arrayOf(
            "/system/app/SuperSU.apk",
            "/system/app/SuperSU",
            "/system/app/Superuser.apk",
            "/system/app/Superuser",
            "/system/bin/failsafe/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/system/xbin/daemonsu",
            "/system/sd/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/data/local/su",
            "/su/bin/su",
            "/su/bin",
            "/sbin/su"
        )

        // any stops at the first path that exists. A path whose check throws counts as absent, so
        // one failure does not fail the whole check.
        return paths.any { path ->
            try {
                File(path).exists()
            } catch (_: Exception) {
                false
            }
        }
    }

    fun getDeviceDisplayName(): String? {
        return Build.DISPLAY?.lowercase()
    }

    fun getDeviceProductName(): String? {
        return Build.PRODUCT?.lowercase()
    }

    fun getDeviceDesignName(): String? {
        return Build.DEVICE?.lowercase()
    }

    fun getDeviceBoard(): String? {
        return Build.BOARD?.lowercase()
    }

    fun getBootloaderVersion(): String? {
        return Build.BOOTLOADER?.lowercase()
    }

    fun getProcessorArchitecture(): String? {
        // This value comes from a JVM system property rather than Build, and unlike the Build
        // getters it is not lowercased.
        return System.getProperty("os.arch")
    }

    fun getDeviceLanguage(): String? {
        // This is the language's display name, not a code, so the same language gives different
        // text under different default locales.
        return Locale.getDefault().displayLanguage
    }

    /**
     * Unlike the other screen getters, this one has no try, so a failure reaching the resources
     * propagates to the caller.
     */
    fun getScreenSize(): Point {
        return Point().also {
            with(context.resources.displayMetrics) {
                it.set(widthPixels, heightPixels)
            }
        }
    }

    fun getScreenDensity(): Int? {
        return try {
            context.resources.displayMetrics.densityDpi
        } catch (_: Throwable) {
            null
        }
    }

    fun getScreenOrientation(): String? {
        return try {
            // Any orientation other than the two constants maps to "unknown". Null is returned
            // only when an error is thrown.
            when (context.resources.configuration.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> "landscape"
                Configuration.ORIENTATION_PORTRAIT -> "portrait"
                else -> "unknown"
            }
        } catch (_: Throwable) {
            null
        }
    }

    fun getScreenLayoutSize(): Int? {
        return try {
            // The mask keeps only the size bits of the screenLayout bit field, so the result is
            // one of Configuration's SCREENLAYOUT_SIZE_ values.
            context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        } catch (_: Throwable) {
            null
        }
    }
}
