/*
 * Supplies device identifiers: the advertising info from property b of the injected provider, and
 * the lowercased Settings.Secure ANDROID_ID.
 */
package ir.tapsell.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import ir.tapsell.c
import ir.tapsell.utils.common.toLowerCase

class DeviceIdHelper(private val context: Context, private val advertisingInfoProvider: c) {

    fun getGoogleAdvertisingInfo(): AdvertisingInfo? {
        return advertisingInfoProvider.b
    }

    /**
     * The HardwareIds lint is suppressed because ANDROID_ID is read directly.
     */
    @SuppressLint("HardwareIds")
    fun getAndroidId(): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            .toLowerCase()
    }
}
