package ir.tapsell.mediation.core.internal.task

import androidx.work.ExistingPeriodicWorkPolicy
import ir.tapsell.mediation.core.utils.common.Time

/**
 * @suppress
 * */
abstract class PeriodicTaskOptions : TaskOptions() {
    /**
     * Periodic work is always unique, so cancelTask can stop it by this name.
     */
    abstract override fun taskId(): String
    abstract fun repeatInterval(): Time
    abstract fun flexibilityTime(): Time
    /**
     * KEEP leaves an existing periodic work of the same name and its schedule unchanged.
     */
    open fun existingWorkPolicy(): ExistingPeriodicWorkPolicy? = ExistingPeriodicWorkPolicy.KEEP
}
