/*
 * Collects three Google Play Services facts and caches them in properties only this class can set:
 * the advertising id with its limit-tracking flag, the app set id with its scope, and the
 * installed Play Services version code. fetchInfo runs the three lookups in order and must be
 * called off the main thread, because the advertising lookup throws IllegalStateException there.
 * The advertising id comes from binding a service and blocking on the connection's queue. The app
 * set id comes through reflection, so the Play Services SDK is needed only at run time. The
 * version is read from package info via ApplicationInfoHelper.
 */
package ir.tapsell.mediation.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.AdvertisingIdProxy
import ir.tapsell.mediation.core.internal.AdvertisingServiceConnection
import ir.tapsell.mediation.core.internal.MobileServicesInfo
import ir.tapsell.mediation.core.internal.log.Tlog
import dagger.Reusable
import javax.inject.Inject
import java.lang.reflect.InvocationTargetException

@Reusable
internal class GoogleServicesHelper @Inject constructor(
    private val context: Context,
    private val appInfoHelper: ApplicationInfoHelper,
) {

    companion object {
        private const val GMS_PACKAGE = "com.google.android.gms"
        private const val GP_PACKAGE = "com.android.vending"
        private const val GMS_ACTION = "$GMS_PACKAGE.ads.identifier.service.START"
        private const val GMS_CLASS_APP_SET = "$GMS_PACKAGE.appset.AppSet"
        private const val GMS_CLASS_TASK = "com.google.android.gms.tasks.Task"
        private const val GMS_CLASS_TASKS = "com.google.android.gms.tasks.Tasks"
        private const val GMS_METHOD_AWAIT = "await"
        private const val GMS_METHOD_GET_CLIENT = "getClient"
        private const val GMS_METHOD_GET_APP_SET_ID_INFO = "getAppSetIdInfo"
        private const val GMS_METHOD_GET_ID = "getId"
        private const val GMS_METHOD_GET_SCOPE = "getScope"
    }

    /**
     * Null both before fetchInfo runs and when the lookup failed, so null alone does not mean "not
     * fetched yet".
     */
    var advertisingInfo: AdvertisingInfo? = null
        private set
    var applicationSetInfo: ApplicationSetInfo? = null
        private set
    var mobileServiceInfo: MobileServicesInfo? = null
        private set

    // Binds to the Play Services advertising id service and blocks until it connects
    private fun getAdInfo(): AdvertisingInfo? {
        // This check must come first, because the take() below blocks the calling thread until the
        // connection delivers something.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw IllegalStateException("fetchAdvertisingId Cannot be called from the main thread")
        }
        // If the package named by GP_PACKAGE is not installed, the method returns null before any
        // binding happens.
        if (appInfoHelper.getPackageInfo(GP_PACKAGE) == null) return null
        val intent = Intent(GMS_ACTION).setPackage(GMS_PACKAGE)
        val connection = AdvertisingServiceConnection()
        return try {
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                // Blocks on the connection's queue. The item taken is wrapped by
                // AdvertisingIdProxy, which reads the id and the limit-tracking flag.
                val proxy = AdvertisingIdProxy(connection.queue.take())
                AdvertisingInfo(proxy.advertisingId(), proxy.isLimitAdTrackingEnabled())
            } else {
                null
            }
        } catch (_: Exception) {
            null
        } finally {
            // Runs on every path once the try is entered, including a false bind. The early
            // returns above are never unbound because they come before the try.
            context.unbindService(connection)
        }
    }

    // Reads the app set id through reflection so the Play Services SDK stays optional
    @SuppressLint("PrivateApi")
    private fun getAppSetInfo(): ApplicationSetInfo? {
        try {
            // Calls the static getClient with a null receiver and the context, then
            // getAppSetIdInfo on the returned client, which yields a Task.
            val client = Class.forName(GMS_CLASS_APP_SET)
                .getMethod(GMS_METHOD_GET_CLIENT, Context::class.java)
                .invoke(null, context)
            val task = client
                .javaClass
                .getMethod(GMS_METHOD_GET_APP_SET_ID_INFO)
                .invoke(client)

            val tasksClass = Class.forName(GMS_CLASS_TASKS)
            val taskClass = Class.forName(GMS_CLASS_TASK)
            // Tasks.await blocks until the task finishes. Anything it throws reaches this code
            // wrapped in InvocationTargetException by Method.invoke.
            val appSetIdInfo = tasksClass
                .getMethod(GMS_METHOD_AWAIT, taskClass)
                .invoke(null, task)

            val getIdMethod = appSetIdInfo.javaClass.getMethod(GMS_METHOD_GET_ID)
            val getScopeMethod = appSetIdInfo.javaClass.getMethod(GMS_METHOD_GET_SCOPE)
            // The casts expect getId to return a String and getScope an Int. A mismatch throws
            // ClassCastException, which falls to the generic catch.
            return ApplicationSetInfo(
                getIdMethod.invoke(appSetIdInfo) as String,
                getScopeMethod.invoke(appSetIdInfo) as Int
            )
        } catch (_: ClassNotFoundException) {
            Tlog.warn(LogTag.T_UTILS, "Google Play Services SDK not found for app set id!")
        } catch (_: InvocationTargetException) {
            Tlog.warn(LogTag.T_UTILS, "Google Play Services not available for app set id")
        } catch (e: Exception) {
            Tlog.error(LogTag.T_UTILS, "Encountered an error getting app set id: $e")
        }
        return null
    }

    private fun getGmsInfo(): MobileServicesInfo? {
        val packageInfo = appInfoHelper.getPackageInfo(GMS_PACKAGE) ?: return null
        return MobileServicesInfo(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode
            else @Suppress("DEPRECATION") packageInfo.versionCode.toLong()
        )
    }

    fun fetchInfo() {
        // Any non-null result makes later calls return at once. If all three lookups came back
        // null, the next call tries all three again.
        if (advertisingInfo != null || applicationSetInfo != null || mobileServiceInfo != null) return
        advertisingInfo = getAdInfo()
        applicationSetInfo = getAppSetInfo()
        mobileServiceInfo = getGmsInfo()
    }
}
