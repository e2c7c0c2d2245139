/*
 * Base options for periodic tasks: subclasses supply a repeat interval and a flex time, and
 * existing unique work is kept by default.
 */
package ir.tapsell.core.internal.task

import androidx.work.ExistingPeriodicWorkPolicy
import ir.tapsell.core.utils.common.Time

abstract class PeriodicTaskOptions : TaskOptions() {
    abstract fun repeatInterval(): Time
    abstract fun flexibilityTime(): Time
    open fun existingWorkPolicy(): ExistingPeriodicWorkPolicy? = ExistingPeriodicWorkPolicy.KEEP
}
