/*
 * Runs a WorkManager worker whose subclass reports its outcome through callbacks instead of a
 * return value. startWork creates a future and, on the CPU executor, hands a TaskPerformer's
 * TaskResult to the subclass's perform. Calling success, retry or failure on that TaskResult
 * completes the future. A retry on the last allowed attempt, counted against the max-attempts
 * entry in the input data, becomes a failure.
 */
package ir.tapsell.mediation.core.internal.task

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.internal.log.Tlog

/**
 * @suppress
 * */
abstract class BasicTapsellTask(
    override val taskName: String,
    context: Context,
    override val workerParams: WorkerParameters
) : ListenableWorker(context, workerParams), TapsellTask {
    abstract fun perform(result: TaskResult)

    open fun onMaximumRetriesReached() {
        Tlog.warn(LogTag.T_TASK, "Maximum number of attempts reached for task $taskName, the task will be aborted")
    }

    internal fun logResult(result: String) {
        Tlog.trace(LogTag.T_TASK, "Task $taskName finished with result $result", "Id" to id.toString())
    }

    fun isFinalAttempt(): Boolean {
        val maxAttempts = inputData.getInt(TapsellTask.DATA_MAX_ATTEMPTS_COUNT, -1)
        // With no stored limit (-1), every attempt counts as final; with a limit of 3,
        // runAttemptCount 2 is final.
        return maxAttempts == -1 || runAttemptCount == maxAttempts - 1
    }

    override fun startWork(): ListenableFuture<Result> {
        // The future stays pending until a TaskResult method is called, so perform has to call one
        // on every path.
        return CallbackToFutureAdapter.getFuture<Result> { completer ->
            cpuExecutor {
                TaskPerformer(this, completer).run()
            }
        }
    }

    private class TaskPerformer(
        private val basicTapsellTask: BasicTapsellTask,
        private val completer: CallbackToFutureAdapter.Completer<Result>?
    ) {
        /**
         * Built lazily, once per performer, so all three callbacks complete the same completer.
         */
        private val result by lazy {
            TaskResult(
                onSuccess = {
                    basicTapsellTask.logResult("Success")
                    completer?.set(Result.success())
                },
                onRetry = {
                    val maxAttempts = basicTapsellTask.inputData.getInt(TapsellTask.DATA_MAX_ATTEMPTS_COUNT, -1)
                    if (maxAttempts != -1 && basicTapsellTask.runAttemptCount + 1 >= maxAttempts) {
                        // runAttemptCount starts at 0, so with a limit of 3 a retry at count 2
                        // gives 3 >= 3 and fails instead of rescheduling.
                        basicTapsellTask.onMaximumRetriesReached()
                        basicTapsellTask.logResult("Failure")
                        completer?.set(Result.failure())
                    } else {
                        basicTapsellTask.logResult("Retry")
                        completer?.set(Result.retry())
                    }
                },
                onFailure = {
                    basicTapsellTask.logResult("Failure")
                    completer?.set(Result.failure())
                }
            )
        }

        fun run() {
            basicTapsellTask.apply {
                Tlog.trace(
                    LogTag.T_TASK,
                    "Task $taskName started",
                    "Work Id" to id.toString(),
                    "Unique Name" to inputData.getString(TapsellTask.DATA_TASK_NAME),
                    "Attempt" to runAttemptCount + 1
                )

                perform(result)
            }
        }
    }
}
