/*
 * Action that, when invoked, re-evaluates config capture scheduling on the given scheduler.
 */
package ir.tapsell.mediation.core.internal

class ConfigCaptureScheduleAction(private val scheduler: ConfigUpdateScheduler) : () -> Unit {

    override fun invoke() {
        scheduler.scheduleConfigCaptureTaskIfEnabled()
    }
}
