/*
 * When invoked, asks the scheduler's user ID provider whether the user ID changed and, only then,
 * schedules a config fetch task through the scheduler's task scheduler.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.tasks.ConfigFetchTaskOptions

class ConfigFetchOnUserChange(private val updateScheduler: ConfigUpdateScheduler) : () -> Unit {

    override fun invoke() {
        if (updateScheduler.userIdProvider.isUserIdChanged()) {
            updateScheduler.taskScheduler.scheduleTask(ConfigFetchTaskOptions.INSTANCE)
        }
    }
}
