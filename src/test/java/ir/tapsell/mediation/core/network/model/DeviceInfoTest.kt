/*
 * Checks how DeviceInfoModelProvider builds DeviceInfoModel from the device helpers and
 * GoogleServicesHelper under Robolectric, and how consent decides whether ids are sent.
 * fetchedHelper installs the store and services packages and binds a test advertising id service,
 * so fetchInfo, run on another thread, can read an id. provider then wires every helper into a
 * model provider. PrivacySettingsProvider keeps consent and installer as process-wide state, so
 * resetConsent puts both back after each test.
 */
package ir.tapsell.mediation.core.network.model

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.provider.Settings
import com.google.android.gms.ads.identifier.service.AdvertisingIdServiceBinder
import com.squareup.moshi.JsonDataException
import ir.tapsell.mediation.core.gdpr.PrivacySettingsProvider
import ir.tapsell.mediation.core.gdpr.UserConsentStatus
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.utils.AdvertisingInfo
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.core.utils.DeviceIdHelper
import ir.tapsell.mediation.core.utils.DeviceInfoHelper
import ir.tapsell.mediation.core.utils.GoogleServicesHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val appInfo = ApplicationInfoHelper(context)

    /**
     * Adds a package with the given name and long version code to the shadow package manager; the
     * version defaults to 1.
     */
    private fun install(name: String, version: Long = 1) =
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = name; longVersionCode = version })

    /** Play Store and GMS present, the stand-in ad id service bound, then fetchInfo off the main thread. */
    private fun fetchedHelper(): GoogleServicesHelper {
        install("com.android.vending")
        install("com.google.android.gms", 250632029)
        // Binding calls onServiceConnected at once, and the matching intent is answered with the
        // test binder, which carries the given id and flag.
        shadowOf(context).setBindServiceCallsOnServiceConnectedDirectly(true)
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
            ComponentName("com.google.android.gms", "AdvertisingIdService"),
            AdvertisingIdServiceBinder("38400000-8cf0-11bd-b23e-10b96e40000d", true)
        )
        // fetchInfo runs on a new thread, with the join bounded at 5 seconds; the helper is
        // returned either way.
        return GoogleServicesHelper(context, appInfo).also { thread { it.fetchInfo() }.join(5_000) }
    }

    private fun provider(google: GoogleServicesHelper) =
        DeviceInfoModelProvider(DeviceInfoHelper(context), DeviceIdHelper(context), appInfo, google, context)

    /** The consent singleton outlives a test: back to no user choice and no installer. */
    @After
    fun resetConsent() {
        // registerUserConsentStatus takes only true or false, so UNKNOWN is written straight into
        // the static field.
        PrivacySettingsProvider::class.java.getDeclaredField("userConsentStatus")
            .apply { isAccessible = true }.set(null, UserConsentStatus.UNKNOWN)
        PrivacySettingsProvider.registerInstallationSource("")
    }

    @Test
    fun deviceInfoSerializesThroughItsAdapter() {
        // Sets this app's version so the serialized model has known values.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            .apply { versionName = "2.1.0"; longVersionCode = 21 }
        val moshi = TapsellMoshi()
        val model = provider(GoogleServicesHelper(context, appInfo)).getDeviceInfo()
        val json = moshi.toJson(DeviceInfoModel::class.java, model)

        // The adapter in use is the generated one for DeviceInfoModel.
        assertTrue(moshi.adapter(DeviceInfoModel::class.java).toString().contains("GeneratedJsonAdapter(DeviceInfoModel)"))
        with(JSONObject(json)) {
            assertEquals("android", getString("deviceOs"))
            assertEquals(35, getInt("deviceOsVersion"))
            assertEquals("ir.tapsell.mediation.example", getString("packageName"))
            assertEquals("2.1.0", getString("appVersionName"))
            assertEquals(21L, getLong("appVersionCode"))
            assertTrue(getInt("screenWidth") > 0 && getInt("screenHeight") > 0 && getInt("screenDensity") > 0)
            // The helper here was never fetched, so advertisingId is left out of the JSON.
            assertFalse(has("advertisingId"))
        }
        // Keys map back to the same fields, and a required field that is missing is rejected.
        assertEquals(model, moshi.fromJson(DeviceInfoModel::class.java, json))
        assertThrows(JsonDataException::class.java) {
            moshi.fromJson(DeviceInfoModel::class.java, """{"deviceOs":"android","deviceOsVersion":35}""")
        }
    }

    @Test
    fun fetchInfoReadsAdIdFromTheBoundServiceOnlyOffTheMainThread() {
        val google = GoogleServicesHelper(context, appInfo)
        // Without a store package nothing is bound, so advertisingInfo stays null.
        thread { google.fetchInfo() }.join()
        assertNull(google.advertisingInfo) // no Play Store: nothing is bound

        val fetched = fetchedHelper()
        assertEquals(AdvertisingInfo("38400000-8cf0-11bd-b23e-10b96e40000d", true), fetched.advertisingInfo)
        // gmsVersion comes from the long version code that fetchedHelper gave the services
        // package.
        assertEquals(250632029L, provider(fetched).getDeviceInfo().gmsVersion)
        assertNull(fetched.applicationSetInfo) // no Play services SDK on the class path
        // Called on the test's own thread, which Robolectric treats as the main thread, fetchInfo
        // throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { GoogleServicesHelper(context, appInfo).fetchInfo() }
    }

    @Test
    fun idsAreSentOnlyWithConsent() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "A1B2C3D4")
        val provider = provider(fetchedHelper())
        // Consent and installer start from their defaults before the steps below.
        resetConsent()
        fun ids() = provider.getDeviceInfo().let { listOf(it.androidId, it.advertisingId, it.limitAdTrackingEnabled) }

        // Unknown consent on a Play Store install: the installer is read as CoreInitAction reads it.
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, "com.android.vending", "com.android.vending")
        // With unknown consent and a store install source, both ids are withheld, while the limit
        // flag is still reported.
        PrivacySettingsProvider.registerInstallationSource(appInfo.getInstallerPackageName().orEmpty())
        assertEquals(listOf(null, null, true), ids())
        // Another installer with unknown consent lets both ids through, with the Android id
        // lowercased.
        PrivacySettingsProvider.registerInstallationSource("com.farsitel.bazaar")
        assertEquals(listOf("a1b2c3d4", "38400000-8cf0-11bd-b23e-10b96e40000d", true), ids())

        // An explicit refusal withholds the ids, whatever the installer.
        PrivacySettingsProvider.registerUserConsentStatus(false)
        assertEquals(listOf(null, null, true), ids())
        PrivacySettingsProvider.registerUserConsentStatus(true)
        // Explicit consent sends them even for the store installer.
        PrivacySettingsProvider.registerInstallationSource("com.android.vending")
        assertEquals(listOf("a1b2c3d4", "38400000-8cf0-11bd-b23e-10b96e40000d", true), ids())
    }
}
