/*
 * Reads the current config and either schedules the periodic config fetch at the configured
 * interval or cancels that task by name. Calling it again after a config change keeps the schedule
 * in step with the update flag.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.getConfigUpdateEnabled
import ir.tapsell.mediation.core.getConfigUpdateInterval

class ConfigCaptureScheduleFunction(
    private val configProvider: TapsellConfigProvider,
) : () -> Unit {
    override fun invoke() {
        val config = configProvider.config

        if (config.getConfigUpdateEnabled()) {
            val intervalMillis = config.getConfigUpdateInterval()
            configProvider.scheduler.schedulePeriodicTask(ConfigFetchPeriodicTask(intervalMillis))
        } else {
            configProvider.scheduler.cancelTask("tapsell_config_fetch_task")
        }
    }
}
