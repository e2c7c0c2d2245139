/*
 * Contract for a worker-backed task, plus the input-data keys that task workers read.
 */
package ir.tapsell.core.internal.task

import androidx.work.WorkerParameters

interface TapsellTask {
    companion object {
        const val DATA_TASK_NAME = "%task_name"
        const val DATA_MAX_ATTEMPTS_COUNT = "%max_attempts_count"
    }
    val taskName: String
    val workerParams: WorkerParameters
}
