package ir.tapsell.mediation.core.utils.common

import ir.tapsell.mediation.core.utils.common.rx.PublishRelay
import ir.tapsell.mediation.core.utils.common.rx.justDo

/**
 * This class represent some Lifecycle states that we may want the process to wait for and then continue after we entered that state.
 */
internal class LifecycleState {
    private val relay = PublishRelay<Boolean>()

    var isCompleted = false
        private set

    fun wait(todo: () -> Unit) {
        if (isCompleted) {
            todo()
        } else {
            relay.justDo { todo() }
        }
    }

    fun complete() {
        if (!this.isCompleted) {
            // Only the first call publishes; later calls publish nothing.
            relay.accept(true)
        }
        this.isCompleted = true
    }
}
