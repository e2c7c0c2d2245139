/*
 * Works as a one-shot completion flag. A callback passed to wait runs at once if complete was
 * already called; otherwise it is attached to the relay and runs when complete first publishes.
 */
package ir.tapsell.core.utils.common

import ir.tapsell.core.utils.common.rx.PublishRelay
import ir.tapsell.core.utils.common.rx.justDo

class LifecycleState() {

    private val relay = PublishRelay<Boolean>()
    var isCompleted = false
        private set

    fun complete() {
        if (!isCompleted)
            relay.accept(true)
        isCompleted = true
    }

    fun wait(todo : () -> Unit) {
        if (isCompleted) todo()
        else relay.justDo(success = { todo() })
    }
}
