/*
 * Collects device and screen properties from Build constants, a system property, the default
 * locale and the context's resources, lowercasing the Build strings. Root detection checks the
 * build tags first and then a list of su binary and superuser app paths. Screen density,
 * orientation and layout size catch any Throwable and return null, while screen size does not.
 */
package ir.tapsell.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import ir.tapsell.utils.common.toLowerCase
import java.io.File
import java.util.Locale

class DeviceInfoHelper(private val context: Context) {

    fun getDeviceModel() = Build.MODEL.toLowerCase()

    fun getOSVersion() = Build.VERSION.RELEASE.toLowerCase()

    fun getOSVersionCode() = Build.VERSION.SDK_INT

    fun getDeviceBrand() = Build.BRAND.toLowerCase()

    fun getDeviceManufacturer() = Build.MANUFACTURER.toLowerCase()

    /**
     * System.getProperty returns null when the property is unset.
     */
    fun getProcessorArchitecture() = System.getProperty("os.arch")

    /**
     * displayLanguage is the language name in the default locale, such as "English", not a code
     * such as "en".
     */
    fun getDeviceLanguage(): String = Locale.getDefault().displayLanguage

    fun isRooted() : Boolean {
        val buildTags = Build.TAGS
        // Tags containing "test-keys" count as rooted on their own, so the file checks are
        // skipped.
        return if (buildTags != null && buildTags.contains("test-keys")) {
            true
        } else {
            val paths = arrayOf(
                "/data/local/bin/su",
                "/data/local/su",
                "/data/local/xbin/su",
                "/sbin/su",
                "/su/bin",
                "/su/bin/su",
                "/system/app/SuperSU",
                "/system/app/SuperSU.apk",
                "/system/app/Superuser",
                "/system/app/Superuser.apk",
                "/system/bin/failsafe/su",
                "/system/bin/su",
                "/system/sd/xbin/su",
                "/system/xbin/daemonsu",
                "/system/xbin/su",
            )
            var rooted = false
            // The loop stops at the first path that exists. A path whose check throws is skipped
            // rather than counted.
            for (path in paths) {
                try {
                    if (File(path).exists()) {
                        rooted = true
                        break
                    }
                } catch (e: Exception) {
                    // paths that cannot be checked are skipped
                }
            }

            rooted
        }
    }

    fun getScreenSize(): Point {
        val point = Point()
        val displayMetrics = context.resources.displayMetrics
        // These are current display metrics, so width and height swap when the orientation
        // changes.
        point.set(displayMetrics.widthPixels, displayMetrics.heightPixels)
        return point
    }

    fun getScreenDensity(): Int? {
        return try {
            context.resources.displayMetrics.densityDpi
        } catch (e: Throwable) {
            null
        }
    }

    fun getScreenOrientation(): String? {
        return try {
            // An undefined orientation maps to "unknown"; null comes only from an exception.
            when (context.resources.configuration.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> "landscape"
                Configuration.ORIENTATION_PORTRAIT -> "portrait"
                else -> "unknown"
            }
        } catch (e: Throwable) {
            null
        }
    }

    fun getScreenLayoutSize(): Int? {
        return try {
            // The mask keeps only the size bits, so a large screen gives SCREENLAYOUT_SIZE_LARGE,
            // 3, whatever the other layout flags are.
            context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        } catch (e: Throwable) {
            null
        }
    }
}
