package ir.tapsell.mediation.core.internal

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.LinkedBlockingQueue

/**
 * Hands the advertising id service's binder, once bound, to the thread waiting on [queue].
 */
internal class AdvertisingServiceConnection : ServiceConnection {
    val queue = LinkedBlockingQueue<IBinder>()

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        queue.put(service)
    }

    override fun onServiceDisconnected(name: ComponentName?) {}
}
