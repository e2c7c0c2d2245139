/*
 * When a task asks to retry, this decides whether WorkManager retries it or the run fails because
 * the attempt limit is reached.
 */
package ir.tapsell.mediation.core.internal.task

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker

internal class RetryOrFailAction(
    private val task: BasicTapsellTask,
    private val failureAction: FailureAction,
    private val completer: CallbackToFutureAdapter.Completer<ListenableWorker.Result>
) : () -> Unit {
    /**
     * With a limit of 3, a runAttemptCount of 2 gives 3 >= 3, so the third attempt fails; with no
     * limit stored (-1), it always retries.
     */
    override fun invoke() {
        // Gives up instead of retrying once the configured maximum attempt count is reached
        if (task.inputData.getInt(
                TapsellTask.DATA_MAX_ATTEMPTS_COUNT,
                -1
            ) != -1 && task.runAttemptCount + 1 >= task.inputData.getInt(
                TapsellTask.DATA_MAX_ATTEMPTS_COUNT,
                -1
            )
        ) {
            task.onMaximumRetriesReached()
            failureAction()
        } else {
            task.logResult("Retry")
            completer.set(ListenableWorker.Result.retry())
        }
    }
}
