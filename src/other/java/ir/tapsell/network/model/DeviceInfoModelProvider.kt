/*
 * Gathers device, app and advertising details from helper objects into one DeviceInfoModel. The
 * Android ID and the advertising id are kept only when PrivacySettingsProvider reports that the
 * user has approved consent. When consent is missing, both fields are null, while the other fields
 * are filled in as usual.
 */
package ir.tapsell.network.model

import android.content.Context
import ir.tapsell.gdpr.PrivacySettingsProvider
import ir.tapsell.internal.platform
import ir.tapsell.utils.ApplicationInfoHelper
import ir.tapsell.utils.DeviceIdHelper
import ir.tapsell.utils.DeviceInfoHelper

class DeviceInfoModelProvider(
    private val deviceInfoHelper: DeviceInfoHelper,
    private val deviceIdHelper: DeviceIdHelper,
    private val applicationInfoHelper: ApplicationInfoHelper,
    private val context: Context
) {

    fun getDeviceInfo(): DeviceInfoModel {

        val platform = platform().name
        // The Android ID is still read from the helper; takeIf only replaces it with null when
        // consent is not approved.
        val androidId =
            deviceIdHelper.getAndroidId().takeIf { PrivacySettingsProvider.isUserConsentApproved() }

        val applicationVersionCode = applicationInfoHelper.getApplicationVersionCode()
        val applicationVersion = applicationInfoHelper.getApplicationVersion()
        val deviceBrand = deviceInfoHelper.getDeviceBrand()
        val deviceModel = deviceInfoHelper.getDeviceModel()
        // The package name comes from the application context rather than from the context that
        // was passed in.
        val packageName = context.applicationContext.packageName

        // If getGoogleAdvertisingInfo returns null, adId is null no matter what the consent state
        // is.
        val adId =
            deviceIdHelper.getGoogleAdvertisingInfo()?.advertisingId.takeIf { PrivacySettingsProvider.isUserConsentApproved() }
        // These fields are not tied to consent. getGoogleAdvertisingInfo is called again for each
        // one, so each field is null only when that call returns null.
        val isLimitTrackEnabled =
            deviceIdHelper.getGoogleAdvertisingInfo()?.isLimitAdTrackingEnabled
        val appSetId = deviceIdHelper.getGoogleAdvertisingInfo()?.appSetId
        val appSetScope = deviceIdHelper.getGoogleAdvertisingInfo()?.appSetScope
        val language = deviceInfoHelper.getDeviceLanguage()
        val currentOSVersion = deviceInfoHelper.getOSVersionCode()
        val manufacturer = deviceInfoHelper.getDeviceManufacturer()

        return DeviceInfoModel(
            platform = platform,
            currentOSVersion = currentOSVersion,
            androidId = androidId,
            appSetId = appSetId,
            appSetIdScope = appSetScope,
            applicationVersionCode = applicationVersionCode,
            applicationVersionName = applicationVersion,
            applicationPackageName = packageName,
            brand = deviceBrand,
            model = deviceModel,
            language = language,
            limitAdTrackingEnabled = isLimitTrackEnabled,
            manufacturer = manufacturer,
            adId = adId
        )
    }
}
