/*
 * Reads facts about this app or another installed package from PackageManager: label, package
 * name, version name and code, min and target SDK, installer, manifest meta-data, and whether a
 * fixed set of packages is installed. Version and SDK lookups all go through getPackageInfo, which
 * picks the call that fits the API level and turns any failure into null. Callers therefore see
 * null, not an exception, for unknown packages.
 */
package ir.tapsell.mediation.core.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import javax.inject.Inject

internal class ApplicationInfoHelper @Inject constructor(private val context: Context) {

    fun label(): String {
        return context.applicationContext.applicationInfo.loadLabel(context.packageManager).toString()
    }

    fun packageName(): String {
        return context.applicationContext.packageName
    }

    fun getApplicationVersion(packageName: String = context.packageName): String? {
        return getPackageInfo(packageName)?.versionName
    }

    fun getApplicationVersionCode(packageName: String = context.packageName): Long? {
        return getPackageInfo(packageName)?.let { packageInfo ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    packageInfo.longVersionCode
                } catch (e: NoSuchMethodError) {
                    packageInfo.versionCode.toLong()
                }
            } else {
                packageInfo.versionCode.toLong()
            }
        }
    }

    fun getApplicationMinSDKVersion(packageName: String = context.packageName): Int? {
        // ApplicationInfo.minSdkVersion is read only from API 24, so older devices always get
        // null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return null
        return getPackageInfo(packageName)?.applicationInfo?.minSdkVersion
    }

    fun getApplicationTargetSDKVersion(packageName: String = context.packageName): Int? {
        return getPackageInfo(packageName)?.applicationInfo?.targetSdkVersion
    }

    fun getPackageInfo(packageName: String): PackageInfo? {
        // runCatching swallows every failure, including a missing package, and yields null.
        return kotlin.runCatching {
            // API 33 and up take the flags object; older levels use the int-flag overload.
            if (Build.VERSION.SDK_INT >= 33) {
                context.packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(packageName, 0)
            }
        }.getOrNull()
    }

    // region Detect installer
    fun getInstallerPackageName(packageName: String = context.packageName): String? {
        // Any exception, such as an unknown package, yields null.
        return try {
            val packageManager = context.packageManager
            // From API 30 the installer comes from the install source info; earlier levels use the
            // older per-package call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                packageManager.getInstallSourceInfo(packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                packageManager.getInstallerPackageName(packageName)
            }
        } catch (e: Exception) {
            null
        }
    }

    fun isAppInstalledFromGooglePlay(packageName: String = context.packageName): Boolean {
        // A null installer never matches, so an unknown installer gives false.
        return getInstallerPackageName(packageName) == "com.android.vending"
    }

    fun getAppsInstallationStatus(): Map<String, Boolean> {
        return buildMap {
            val packageNames = listOf(
                "com.android.vending", // Google Play
                "com.farsitel.bazaar", // Bazaar
                "ir.mservices.market", // Myket
                "ir.divar",
                "cab.snapp.passenger",
                "com.dotin.wepod"
            )

            // Each package name maps to whether its package info could be read, so any lookup
            // failure reads as not installed.
            packageNames.map { packageName -> put(packageName, getPackageInfo(packageName) != null) }
        }
    }
    // endregion

    fun getManifestMetaData(packageName: String? = null): Bundle? {
        // A null packageName means this app. Only NameNotFoundException is caught, and the result
        // is null when the app declares no meta-data.
        val packageManager = context.packageManager
        return try {
            // API 33 and up wrap GET_META_DATA in an ApplicationInfoFlags object.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager?.getApplicationInfo(
                    packageName ?: context.packageName,
                    PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                )?.metaData
            } else {
                @Suppress("DEPRECATION")
                packageManager?.getApplicationInfo(
                    packageName ?: context.packageName,
                    PackageManager.GET_META_DATA
                )?.metaData
            }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
