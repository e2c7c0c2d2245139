/*
 * Reads the device's ANDROID_ID from secure settings and returns it lowercased through the
 * project's toLowerCase extension.
 */
package ir.tapsell.mediation.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import ir.tapsell.mediation.core.utils.common.toLowerCase
import javax.inject.Inject

internal class DeviceIdHelper @Inject constructor(private val context: Context) {

    @SuppressLint("HardwareIds")
    fun getAndroidId(): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).toLowerCase()
    }
}
