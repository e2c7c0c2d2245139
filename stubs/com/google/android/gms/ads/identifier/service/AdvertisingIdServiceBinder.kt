// Stand-in for the Google Play services advertising id service (a device service), for runs under Robolectric.
package com.google.android.gms.ads.identifier.service

import android.os.Binder
import android.os.Parcel

/**
 * Answers the two transactions AdvertisingIdProxy makes: 1 gives the advertising id, 2 the
 * limit-ad-tracking flag.
 */
class AdvertisingIdServiceBinder(private val id: String, private val limitAdTracking: Boolean) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        data.enforceInterface(DESCRIPTOR)
        when (code) {
            1 -> { reply?.writeNoException(); reply?.writeString(id) }
            2 -> { data.readInt(); reply?.writeNoException(); reply?.writeInt(if (limitAdTracking) 1 else 0) }
            else -> return super.onTransact(code, data, reply, flags)
        }
        return true
    }

    private companion object {
        const val DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService"
    }
}
