package ir.tapsell.mediation.core.utils.common

import ir.tapsell.mediation.core.utils.common.rx.PublishRelay
import ir.tapsell.mediation.core.utils.common.rx.justDo

/**
 * This class represent some Lifecycle states that we may want the process to wait for and then continue after we entered that state.
 */
internal class LifecycleState {
    private val relay = PublishRelay<Boolean>()

    @Volatile
    var isCompleted = false
        private set

    /**
     * The check and the subscription are one step under the lock that complete takes, so a
     * completion on another thread cannot fall between them and leave todo waiting for good.
     */
    fun wait(todo: () -> Unit) {
        synchronized(this) {
            if (!isCompleted) return relay.justDo { todo() }
        }
        todo()
    }

    fun complete() {
        // Only the first call publishes; later calls publish nothing.
        synchronized(this) {
            if (isCompleted) return
            isCompleted = true
        }
        relay.accept(true)
    }
}
