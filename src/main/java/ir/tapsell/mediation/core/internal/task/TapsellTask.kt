/*
 * Shared contract for task workers, plus the input-data keys for the unique name and attempt
 * limit.
 */
package ir.tapsell.mediation.core.internal.task

import androidx.work.WorkerParameters

/**
 * @suppress
 * */
interface TapsellTask {

    val taskName: String
    val workerParams: WorkerParameters

    companion object {
        internal const val DATA_TASK_NAME = "%task_name"
        internal const val DATA_MAX_ATTEMPTS_COUNT = "%max_attempts_count"
    }

}
