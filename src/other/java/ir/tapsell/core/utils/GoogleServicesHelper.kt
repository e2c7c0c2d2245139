/*
 * Collects three kinds of device information from Google services: an advertising id with its
 * limit-ad-tracking flag, an app set id with its scope, and the Play services version code.
 * fetchInfo runs the three private getters in order and keeps each result in a read-only property,
 * which is null where that source failed. The advertising id comes from raw Binder transactions on
 * the bound identifier service, and the app set id from reflective calls into the Play services
 * library.
 */
package ir.tapsell.core.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.os.Parcel
import ir.tapsell.core.LogTag
import ir.tapsell.core.internal.log.Tlog
import ir.tapsell.core.tpsla
import ir.tapsell.core.tpsld
import ir.tapsell.core.tpslx
import java.lang.reflect.InvocationTargetException

class GoogleServicesHelper(
    private val context: Context,
    private val appInfoHelper: ApplicationInfoHelper
) {
    companion object {
        private const val GP_PACKAGE = "com.android.vending"
        private const val GMS_PACKAGE = "com.google.android.gms"

        private const val GMS_ACTION = "$GMS_PACKAGE.ads.identifier.service.START"
        private const val GMS_CLASS_APP_SET = "$GMS_PACKAGE.appset.AppSet"
        private const val GMS_CLASS_TASKS = "$GMS_PACKAGE.tasks.Tasks"
        private const val GMS_CLASS_TASK = "$GMS_PACKAGE.tasks.Task"
        private const val GMS_METHOD_AWAIT = "await"
        private const val GMS_METHOD_GET_CLIENT = "getClient"
        private const val GMS_METHOD_GET_APP_SET_ID_INFO = "getAppSetIdInfo"
        private const val GMS_METHOD_GET_ID = "getId"
        private const val GMS_METHOD_GET_SCOPE = "getScope"
    }

    var advertisingInfo: AdvertisingInfo? = null
        private set

    var applicationSetInfo: tpsld? = null
        private set

    var mobileServiceInfo: tpslx? = null
        private set

    private fun getAdInfo(): AdvertisingInfo? {
        // This check sits outside the try, so the IllegalStateException escapes through fetchInfo
        // instead of becoming null.
        if (Looper.myLooper() == Looper.getMainLooper()) throw IllegalStateException("fetchAdvertisingId Cannot be called from the main thread")
        // If the Play Store package is not installed, the method returns null without binding.
        appInfoHelper.getPackageInfo(GP_PACKAGE) ?: return null
        val intent = Intent(GMS_ACTION).setPackage(GMS_PACKAGE)
        val connection = tpsla()
        return try {
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                // Both transactions below go through this one binder, taken from the connection's
                // tpsla member.
                val binder = connection.tpsla.take()
                var data = Parcel.obtain()
                var reply = Parcel.obtain()
                val id: String = try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                    binder.transact(1, data, reply, 0)
                    // readException rethrows any exception the service wrote into the reply, and
                    // the outer catch then turns the result into null.
                    reply.readException()
                    "${reply.readString()}"
                } finally {
                    data.recycle()
                    reply.recycle()
                }
                // Recycled parcels must not be reused, so new ones are obtained for the second
                // transaction.
                data = Parcel.obtain()
                reply = Parcel.obtain()
                val isLimitAdTrackingEnabled: Boolean = try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                    data.writeInt(1)
                    binder.transact(2, data, reply, 0)
                    reply.readException()
                    // Any nonzero int read back means limit ad tracking is enabled, so 1 gives
                    // true and 0 gives false.
                    0 != reply.readInt()
                } finally {
                    data.recycle()
                    reply.recycle()
                }
                AdvertisingInfo(id, isLimitAdTrackingEnabled)
            } else null
        } catch (ex: Exception) {
            null
        } finally {
            context.unbindService(connection)
        }
    }

    private fun getAppSetInfo(): tpsld? {
        return try {
            //Initializing and awaiting app set client
            val client = Class.forName(GMS_CLASS_APP_SET)
                .getMethod(GMS_METHOD_GET_CLIENT, Context::class.java)
                .invoke(null, context)
            val setTask = client.javaClass.getMethod(GMS_METHOD_GET_APP_SET_ID_INFO).invoke(client)
            // Tasks.await blocks the calling thread until the app set task finishes and returns
            // its result, on which getId and getScope are invoked.
            val appSetTask = Class.forName(GMS_CLASS_TASKS)
                .getMethod(GMS_METHOD_AWAIT, Class.forName(GMS_CLASS_TASK)).invoke(null, setTask)

            //Getting id and scope after task is done
            val id = appSetTask.javaClass.getMethod(GMS_METHOD_GET_ID).invoke(appSetTask) as String
            val scope =
                appSetTask.javaClass.getMethod(GMS_METHOD_GET_SCOPE).invoke(appSetTask) as Int
            tpsld(id, scope)
        } catch (ex: java.lang.ClassNotFoundException) {
            // Reached when a Play services class is missing from the classpath, because
            // Class.forName fails before any call is made.
            Tlog.warn(
                LogTag.T_UTILS_4,
                "Google Play Services SDK not found for app set id!"
            )
            null
        } catch (ex: InvocationTargetException) {
            // Exceptions thrown inside the invoked methods, such as a failed await, arrive wrapped
            // in InvocationTargetException.
            Tlog.warn(
                LogTag.T_UTILS_4,
                "Google Play Services not available for app set id"
            )
            null
        } catch (ex: Exception) {
            Tlog.error(LogTag.T_UTILS_4, "Encountered an error getting app set id: $ex")
            null
        }
    }

    private fun getGmsInfo(): tpslx? {
        val packageInfo = appInfoHelper.getPackageInfo(GMS_PACKAGE) ?: return null
        // API 28 and later expose longVersionCode, while older releases give the int versionCode,
        // which is widened to Long.
        val versionCode = if (Build.VERSION.SDK_INT >= 28) {
            packageInfo.longVersionCode
        } else {
            packageInfo.versionCode.toLong()
        }
        return tpslx(versionCode)
    }

    fun fetchInfo() {
        // Fetches only while all three properties are null. If any source returned a value, later
        // calls keep the stored results; if all three failed, the next call tries every source
        // again.
        if (this.advertisingInfo == null && this.applicationSetInfo == null && this.mobileServiceInfo == null) {
            this.advertisingInfo = getAdInfo()
            this.applicationSetInfo = getAppSetInfo()
            this.mobileServiceInfo = getGmsInfo()
        }
    }
}
