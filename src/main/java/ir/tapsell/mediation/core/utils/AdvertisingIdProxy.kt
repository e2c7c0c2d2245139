/*
 * Reads the advertising ID and the limit-ad-tracking flag by sending raw Binder transactions to
 * the advertising ID service. The caller must pass an IBinder that is already bound to that
 * service. Each call writes the interface token into a fresh request Parcel, transacts
 * synchronously, rethrows any exception the remote side reported, and then reads the reply. Both
 * Parcels are recycled in finally blocks, even when the call throws.
 */
package ir.tapsell.mediation.core.utils

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

class AdvertisingIdProxy(val binder: IBinder) : IInterface {
    override fun asBinder(): IBinder {
        return binder
    }

    fun getAdvertisingId(): String {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
            binder.transact(GET_ID_TRANSACTION_CODE, data, reply, 0)
            // This must be read before the payload, because the reply carries the exception status
            // first.
            reply.readException()
            return reply.readString().toString()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    fun isLimitAdTrackingEnabled(): Boolean {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
            data.writeInt(1)
            binder.transact(LIMIT_AD_TRACKING_TRANSACTION_CODE, data, reply, 0)
            reply.readException()
            // Any nonzero reply value counts as true, so 2 gives true and only 0 gives false.
            return 0 != reply.readInt()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    companion object {
        private const val GET_ID_TRANSACTION_CODE = 1
        private const val LIMIT_AD_TRACKING_TRANSACTION_CODE = 2
    }
}
