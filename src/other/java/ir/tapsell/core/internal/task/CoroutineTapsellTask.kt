/*
 * Base class for coroutine WorkManager workers. doWork logs the start, runs the subclass's
 * perform, and maps its outcome to a WorkManager Result. A Retry outcome becomes a failure once
 * the attempt limit in the input data is reached, and onMaximumRetriesReached is called first.
 */
package ir.tapsell.core.internal.task

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import ir.tapsell.core.LogTag
import ir.tapsell.core.internal.log.Tlog

abstract class CoroutineTapsellTask(final override val taskName: String, context: Context, final override val workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams), TapsellTask {

    override suspend fun doWork(): Result {
        Tlog.trace(LogTag.T_TASK, "Task $taskName started",
            "Work Id" to id.toString(),
            "Unique Name" to inputData.getString(TapsellTask.DATA_TASK_NAME),
            "Attempt" to runAttemptCount + 1
        )
        return when (perform()) {
            TaskResult.Success -> Result.success().also { logResult("Success") }
            is TaskResult.Failure -> Result.failure().also { logResult("Failure") }
            TaskResult.Retry -> {
                // A max attempts count of -1 means the task may retry without limit
                val maxAttempts = inputData.getInt(TapsellTask.DATA_MAX_ATTEMPTS_COUNT, -1)
                // runAttemptCount starts at 0, so with a limit of 3 the third run (runAttemptCount
                // 2) gives 2 + 1 >= 3 and stops retrying.
                if (maxAttempts != -1 && runAttemptCount + 1 >= maxAttempts) {
                    onMaximumRetriesReached()
                    Result.failure().also { logResult("Failure") }
                } else {
                    Result.retry().also { logResult("Retry") }
                }
            }
        }
    }

    private fun logResult(result: String) {
        Tlog.trace(LogTag.T_TASK, "Task $taskName finished with result $result", "Id" to id.toString())
    }

    abstract suspend fun perform(): TaskResult

    open fun onMaximumRetriesReached() {
        Tlog.warn(LogTag.T_TASK,
            "Maximum number of attempts reached for task $taskName, the task will be aborted",
        )
    }

    /**
     * Returns true when no limit is stored, or, with a limit of 3, when runAttemptCount is 2,
     * which matches the cutoff in doWork.
     */
    fun isFinalAttempt(): Boolean =
        inputData.getInt(TapsellTask.DATA_MAX_ATTEMPTS_COUNT, -1).let { it == -1 || runAttemptCount == it - 1 }

    sealed interface TaskResult {
        object Success : TaskResult

        /**
         * doWork maps any Failure to Result.failure without reading the error.
         */
        data class Failure(val error: Throwable? = null) : TaskResult

        object Retry : TaskResult
    }
}
