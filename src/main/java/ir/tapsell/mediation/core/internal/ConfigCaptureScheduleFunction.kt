/*
 * Reads the current config and either schedules the periodic config fetch at the configured
 * interval or cancels that task by name. Calling it again after a config change keeps the schedule
 * in step with the update flag.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.configUpdateEnabled
import ir.tapsell.mediation.core.configUpdateInterval
import ir.tapsell.mediation.core.tasks.ConfigFetchOptions

class ConfigCaptureScheduleFunction(
    private val configProvider: ConfigUpdateScheduler,
) : () -> Unit {
    override fun invoke() {
        val config = configProvider.tapsellConfig

        if (config.configUpdateEnabled) {
            val interval = config.configUpdateInterval
            configProvider.taskScheduler.schedulePeriodicTask(ConfigFetchOptions(interval))
        } else {
            configProvider.taskScheduler.cancelTask("tapsell_config_fetch_task")
        }
    }
}
