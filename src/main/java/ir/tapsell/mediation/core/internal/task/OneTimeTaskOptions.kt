/*
 * One-time task options; by default, work with the same unique name is appended.
 */
package ir.tapsell.mediation.core.internal.task

import androidx.work.ExistingWorkPolicy

/**
 * @suppress
 * */
abstract class OneTimeTaskOptions : TaskOptions() {
    open fun existingWorkPolicy(): ExistingWorkPolicy? = ExistingWorkPolicy.APPEND
}
