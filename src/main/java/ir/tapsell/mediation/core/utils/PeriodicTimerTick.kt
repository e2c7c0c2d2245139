/*
 * A callable that runs PeriodicTimer.tick, which reschedules only while the timer's tag matches.
 */
package ir.tapsell.mediation.core.utils

internal class PeriodicTimerTick(
    private val timer: PeriodicTimer,
    private val tag: String,
) : () -> Unit {
    override fun invoke() {
        PeriodicTimer.tick(
            timer,
            tag,
        )
    }
}
