/*
 * Reads package details through the Android PackageManager for the host app or any named package,
 * choosing the API-level call for each query. Most queries go through getPackageInfo, which turns
 * an unknown package into null, so callers get null instead of an exception. The store checks
 * treat that null as "not installed". The installer lookup catches any exception and is compared
 * against the store package constants in the companion.
 */
package ir.tapsell.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

class ApplicationInfoHelper(private val context: Context) {

    fun getApplicationVersion(packageName: String = context.packageName): String? {
        return getPackageInfo(packageName)?.versionName
    }

    fun getApplicationMinSDKVersion(packageName: String = context.packageName): Int? {
        val packageInfo = getPackageInfo(packageName) ?: return null
        // minSdkVersion is only exposed from API 24
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            packageInfo.applicationInfo?.minSdkVersion
        } else {
            null
        }
    }

    fun getApplicationTargetSDKVersion(packageName: String = context.packageName): Int? {
        return getPackageInfo(packageName)?.applicationInfo?.targetSdkVersion
    }

    /**
     * A null packageName falls back to the host app inside the method, so callers may pass null
     * explicitly. The result is null when there is no package manager or the package is not found.
     */
    fun getManifestMetaData(packageName: String? = null): Bundle? {
        val packageManager = context.packageManager ?: return null
        return try {
            // On API 33 and later the int-flag overload is deprecated, so GET_META_DATA is wrapped
            // in ApplicationInfoFlags as a long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                @Suppress("GetAndSetProperty")
                val applicationInfo = packageManager.run {
                    getApplicationInfo(
                        packageName ?: context.packageName,
                        PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                    )
                }
                applicationInfo?.metaData
            } else {
                @Suppress("DEPRECATION")
                val applicationInfo = packageManager.run {
                    getApplicationInfo(packageName ?: context.packageName, PackageManager.GET_META_DATA)
                }
                applicationInfo?.metaData
            }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    fun getApplicationVersionCode(packageName: String = context.packageName): Long? {
        val packageInfo = getPackageInfo(packageName) ?: return null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The catch falls back to the int versionCode if longVersionCode is missing at runtime
            // even though the API level says it exists.
            try {
                packageInfo.longVersionCode
            } catch (e: NoSuchMethodError) {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode.toLong()
        }
    }

    fun getPackageInfo(packageName: String = context.packageName): PackageInfo? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Flags of 0 ask only for the basic fields, which is enough for the version name,
                // the version code and applicationInfo.
                context.packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0L))
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(packageName, 0)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * Any Exception gives null, not only NameNotFoundException. From API 30 the installer comes
     * from getInstallSourceInfo instead of the deprecated call.
     */
    fun getInstallerPackageName(packageName: String = context.packageName): String? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getInstallerPackageName(packageName)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Also false when the installer is unknown, because null never equals the constant.
     */
    fun isAppInstalledFromGooglePlay(packageName: String = context.packageName): Boolean {
        return getInstallerPackageName(packageName) == PACKAGE_NAME_GOOGLE_PLAY
    }

    /**
     * A store counts as present only when getPackageInfo finds its package.
     */
    fun isGooglePlayInstalled(): Boolean {
        return getPackageInfo(PACKAGE_NAME_GOOGLE_PLAY) != null
    }

    fun isBazaarInstalled(): Boolean {
        return getPackageInfo(PACKAGE_NAME_BAZAAR) != null
    }

    fun isMyketInstalled(): Boolean {
        return getPackageInfo(PACKAGE_NAME_MYKET) != null
    }

    /**
     * Store package names, used both for installer comparison and for presence checks.
     */
    companion object {
        const val PACKAGE_NAME_GOOGLE_PLAY = "com.android.vending"
        const val PACKAGE_NAME_MYKET = "ir.mservices.market"
        const val PACKAGE_NAME_BAZAAR = "com.farsitel.bazaar"
    }
}
