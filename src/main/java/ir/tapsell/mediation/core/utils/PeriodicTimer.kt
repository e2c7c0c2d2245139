package ir.tapsell.mediation.core.utils

import ir.tapsell.mediation.core.internal.TapsellExecutor
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.utils.common.Time

/**
 * This class is designed for executing a function periodically with a specific tag.
 * It encapsulates a tag, which typically represents the identifier for the timer.
 */
internal class PeriodicTimer(val interval: Time) {

    val executor = cpuExecutor() as TapsellExecutor

    var callback: (() -> Unit)? = null
    var tag: String? = null

    companion object {
        // Runs the callback and schedules the next tick as long as the timer still carries the same tag
        fun tick(
            timer: PeriodicTimer,
            tag: String,
        ) {
            // Changing or clearing the timer's tag ends the chain: a pending tick with the old tag
            // neither runs nor reschedules.
            if (timer.tag == tag) {
                timer.callback?.invoke()
                // Scheduled after the callback returns, so each interval counts from the end of
                // the callback.
                timer.executor.schedule(timer.interval) {
                    tick(
                        timer,
                        tag,
                    )
                }
            }
        }
    }
}
