/*
 * Describes the periodic schedule for ConfigFetchTask: a caller-supplied repeat interval with a
 * five-hour flex window, a connected-network constraint, a keep-existing policy and exponential
 * retry from a 30-second base.
 */
package ir.tapsell.mediation.core.tasks

import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import ir.tapsell.mediation.core.internal.task.PeriodicTaskOptions
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.hours
import ir.tapsell.mediation.core.utils.common.seconds
import kotlin.reflect.KClass

class ConfigFetchOptions(private val interval: Time) : PeriodicTaskOptions() {
    override fun task(): KClass<*> = ConfigFetchTask::class

    override fun taskId(): String {
        return "tapsell_config_fetch_task"
    }

    override fun repeatInterval(): Time = interval

    override fun flexibilityTime(): Time = hours(5L)

    override fun networkType(): NetworkType = NetworkType.CONNECTED

    /**
     * KEEP is WorkManager's policy of leaving already enqueued periodic work of the same name in
     * place instead of replacing it.
     */
    override fun existingWorkPolicy(): ExistingPeriodicWorkPolicy =
        ExistingPeriodicWorkPolicy.KEEP

    override fun backoffPolicy(): BackoffPolicy {
        return BackoffPolicy.EXPONENTIAL
    }

    override fun maxAttemptsCount(): Int = 5
    override fun backoffDelay(): Time = seconds(30L)
}
