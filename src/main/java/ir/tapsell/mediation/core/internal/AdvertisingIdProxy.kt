/*
 * Talks to the advertising id binder by writing raw parcels rather than through a generated stub.
 * Each method obtains request and reply parcels, writes the interface token and transacts by code.
 * It then rethrows any remote exception and recycles both parcels in finally, even when the call
 * fails.
 */
package ir.tapsell.mediation.core.internal

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/**
 * Binder client for the Google Play services advertising id service.
 */
class AdvertisingIdProxy(private val binder: IBinder) : IInterface {
    override fun asBinder(): IBinder {
        return binder
    }

    fun advertisingId(): String {
        val data: Parcel = Parcel.obtain()
        val reply: Parcel = Parcel.obtain()
        return try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
            // Transaction code 1 returns the id. The string template turns a null reply string
            // into the text "null" rather than returning null.
            binder.transact(1, data, reply, 0)
            reply.readException()
            "${reply.readString()}"
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    fun isLimitAdTrackingEnabled(): Boolean {
        val data: Parcel = Parcel.obtain()
        val reply: Parcel = Parcel.obtain()
        return try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
            data.writeInt(1)
            binder.transact(2, data, reply, 0)
            reply.readException()
            // Any nonzero int in the reply counts as true.
            reply.readInt() != 0
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}
