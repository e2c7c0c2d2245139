/*
 * Base options for one-time tasks; by default, new work is appended to existing unique work.
 */
package ir.tapsell.core.internal.task

import androidx.work.ExistingWorkPolicy

abstract class OneTimeTaskOptions : TaskOptions() {
    open fun existingWorkPolicy(): ExistingWorkPolicy? = ExistingWorkPolicy.APPEND
}
