/*
 * Runs a coroutine-based WorkManager worker whose subclass returns a TaskResult from perform.
 * doWork logs the start, awaits perform and maps the outcome to a WorkManager Result. A Retry
 * becomes a failure once the attempt limit from the input data is reached, and
 * onMaximumRetriesReached is called before that. The mapping matches BasicTapsellTask but uses a
 * sealed type in place of callbacks.
 */
package ir.tapsell.mediation.core.internal.task

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.log.Tlog

/**
 * @suppress
 * */
abstract class CoroutineTapsellTask(
    override val taskName: String,
    context: Context,
    override val workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), TapsellTask {
    abstract suspend fun perform(): TaskResult

    open fun onMaximumRetriesReached() {
        Tlog.warn(LogTag.T_TASK, "Maximum number of attempts reached for task $taskName, the task will be aborted")
    }

    private fun logResult(result: String) {
        Tlog.trace(LogTag.T_TASK, "Task $taskName finished with result $result", "Id" to id.toString())
    }

    fun isFinalAttempt(): Boolean {
        val maxAttempts = inputData.getInt(TapsellTask.DATA_MAX_ATTEMPTS_COUNT, -1)
        // A stored -1 means no limit, so every attempt is treated as final.
        return maxAttempts == -1 || runAttemptCount == maxAttempts - 1
    }

    override suspend fun doWork(): Result {
        Tlog.trace(
            LogTag.T_TASK,
            "Task $taskName started",
            "Work Id" to id.toString(),
            "Unique Name" to inputData.getString(TapsellTask.DATA_TASK_NAME),
            "Attempt" to runAttemptCount + 1
        )

        return when (perform()) {
            TaskResult.Success -> {
                logResult("Success")
                Result.success()
            }
            TaskResult.Retry -> {
                val maxAttempts = inputData.getInt(TapsellTask.DATA_MAX_ATTEMPTS_COUNT, -1)
                // With a limit of 2, the second attempt (runAttemptCount 1) gives 2 >= 2, turning
                // the retry into a failure.
                if (maxAttempts != -1 && runAttemptCount + 1 >= maxAttempts) {
                    onMaximumRetriesReached()
                    logResult("Failure")
                    Result.failure()
                } else {
                    logResult("Retry")
                    Result.retry()
                }

            }
            is TaskResult.Failure -> {
                // The error carried by Failure is not passed on; only the result name is logged.
                logResult("Failure")
                Result.failure()
            }
        }
    }

    sealed interface TaskResult {
        object Success : TaskResult
        object Retry : TaskResult
        data class Failure(val error: Throwable? = null) : TaskResult
    }
}
