/*
 * Assembles a fresh DeviceInfoModel on each getDeviceInfo call by querying the injected helpers,
 * the application context and the platform() value; the provider stores no results between calls.
 * Android ID and advertising ID are included only while PrivacySettingsProvider reports user
 * consent, which is checked at call time. Several properties are always sent as null.
 */
package ir.tapsell.mediation.core.network.model

import android.content.Context
import ir.tapsell.mediation.core.gdpr.PrivacySettingsProvider
import ir.tapsell.mediation.core.internal.platform
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.core.utils.DeviceIdHelper
import ir.tapsell.mediation.core.utils.DeviceInfoHelper
import ir.tapsell.mediation.core.utils.GoogleServicesHelper

internal class DeviceInfoModelProvider(
    private val deviceInfoHelper: DeviceInfoHelper,
    private val deviceIdHelper: DeviceIdHelper,
    private val applicationInfoHelper: ApplicationInfoHelper,
    private val googleServicesHelper: GoogleServicesHelper,
    private val context: Context,
) {

    fun getDeviceInfo(): DeviceInfoModel {
        val developmentPlatform = platform().name
        val packageName = context.applicationContext.packageName
        val applicationVersion = applicationInfoHelper.getApplicationVersion()
        val applicationVersionCode: Long? = applicationInfoHelper.getApplicationVersionCode()
        // getAndroidId() runs whether or not consent is given; takeIf only discards its result,
        // giving null when consent is not approved at this moment.
        val androidId = deviceIdHelper.getAndroidId().takeIf { PrivacySettingsProvider.isUserConsentApproved() }
        // Null either when no advertising info is available or when consent is not approved. The
        // limit-ad-tracking flag below is read without the consent check.
        val advertisingId = googleServicesHelper.advertisingInfo?.id
            .takeIf { PrivacySettingsProvider.isUserConsentApproved() }
        val limitedAdvertisingTracking: Boolean? =
            googleServicesHelper.advertisingInfo?.isLimitAdTrackingEnabled
        // A null applicationSetInfo leaves both appSetId and appSetScope null, which the adapter
        // accepts because both are optional.
        val appSetId = googleServicesHelper.applicationSetInfo?.id
        val appSetScope = googleServicesHelper.applicationSetInfo?.scope
        val deviceLanguage = deviceInfoHelper.getDeviceLanguage()
        val deviceBrand = deviceInfoHelper.getDeviceBrand()
        val deviceModel = deviceInfoHelper.getDeviceModel()
        val androidVersionCode = deviceInfoHelper.getOSVersionCode()
        val deviceManufacturer = deviceInfoHelper.getDeviceManufacturer()
        val cpuAbi = deviceInfoHelper.getCpuAbi()
        val deviceBoard = deviceInfoHelper.getDeviceBoard()
        val deviceProduct = deviceInfoHelper.getDeviceProductName()
        val deviceDesignName = deviceInfoHelper.getDeviceDesignName()
        val deviceDisplayName = deviceInfoHelper.getDeviceDisplayName()
        val screenDensity = deviceInfoHelper.getScreenDensity()
        // getScreenSize() is called once per axis, taking y for height and x for width.
        val screenHeight = deviceInfoHelper.getScreenSize().y
        val screenWidth = deviceInfoHelper.getScreenSize().x
        val screenLayoutSize = deviceInfoHelper.getScreenLayoutSize()
        val bootloaderVersion = deviceInfoHelper.getBootloaderVersion()
        // Null when mobileServiceInfo is unavailable.
        val gmsVersion = googleServicesHelper.mobileServiceInfo?.apkVersion

        // deviceOs is fixed to android and deviceOsVersion comes from the helper, supplying two of
        // the three properties the JSON adapter requires. faceBookAttributionId, the two
        // amazonFire properties, imei and adjustId are always null here.
        return DeviceInfoModel(
            deviceOs = "android",
            deviceOsVersion = androidVersionCode,
            developmentPlatform = developmentPlatform,
            androidId = androidId,
            appSetId = appSetId,
            appSetScope = appSetScope,
            appVersionCode = applicationVersionCode,
            appVersionName = applicationVersion,
            packageName = packageName,
            deviceBrand = deviceBrand,
            deviceModel = deviceModel,
            deviceLanguage = deviceLanguage,
            advertisingId = advertisingId,
            limitAdTrackingEnabled = limitedAdvertisingTracking,
            deviceManufacturer = deviceManufacturer,
            deviceBoard = deviceBoard,
            deviceProduct = deviceProduct,
            deviceDesignName = deviceDesignName,
            deviceDisplayName = deviceDisplayName,
            screenLayoutSize = screenLayoutSize,
            screenWidth = screenWidth,
            screenHeight = screenHeight,
            screenDensity = screenDensity,
            faceBookAttributionId = null,
            amazonFireAdvertisingId = null,
            amazonFireLimitAdTracking = null,
            bootloaderVersion = bootloaderVersion,
            cpuAbi = cpuAbi,
            imei = null,
            adjustId = null,
            gmsVersion = gmsVersion
        )
    }
}
