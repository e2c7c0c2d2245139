/*
 * Starts a task run: logs its identity and attempt, then hands it a TaskResult whose three actions
 * share one completer for the worker's future.
 */
package ir.tapsell.mediation.core.internal.task

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker

import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.log.Tlog

internal class TaskPerformer(
    private val task: BasicTapsellTask,
    private val completer: CallbackToFutureAdapter.Completer<ListenableWorker.Result>
) : () -> Unit {
    override fun invoke() {
        // runAttemptCount is zero on the first run, so the logged attempt number is one-based.
        Tlog.trace(
            LogTag.T_TASK,
            "Task ${task.taskName} started",
            "Work Id" to task.id.toString(),
            "Unique Name" to task.inputData.getString(TapsellTask.DATA_TASK_NAME),
            "Attempt" to (task.runAttemptCount + 1)
        )
        val successResultAction = SuccessResultAction(task, completer)
        val failureAction = FailureAction(task, completer)
        // Retry-or-fail reuses the same failure action, so hitting the limit ends the run exactly
        // like a direct failure.
        val retryOrFailAction = RetryOrFailAction(task, failureAction, completer)

        task.perform(TaskResult(successResultAction, retryOrFailAction, failureAction))
    }
}
