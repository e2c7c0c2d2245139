/*
 * Turns the config-update settings into task scheduling and exposes its collaborators publicly, so
 * actions such as the user-change check can reach the task scheduler and user ID provider through
 * it.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.configUpdateEnabled
import ir.tapsell.mediation.core.configUpdateInterval
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.tasks.ConfigFetchOptions
import ir.tapsell.mediation.core.user.UserIdProvider

class ConfigUpdateScheduler(
    val taskScheduler: TaskScheduler,
    val tapsellConfig: CoreConfig,
    val coreLifecycle: CoreLifecycle,
    val userIdProvider: UserIdProvider,
) {

    fun scheduleConfigCaptureTaskIfEnabled() {
        // Checked on every call, so calling again after the setting flips either schedules the
        // periodic fetch at the current interval or cancels it.
        if (tapsellConfig.configUpdateEnabled) {
            val interval = tapsellConfig.configUpdateInterval
            val options = ConfigFetchOptions(interval)
            taskScheduler.schedulePeriodicTask(options)
        } else {
            // The cancel targets the task by this literal name.
            taskScheduler.cancelTask("tapsell_config_fetch_task")
        }
    }
}
