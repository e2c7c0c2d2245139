/*
 * Wraps three completion callbacks so a task reports success, retry or failure by calling one.
 */
package ir.tapsell.mediation.core.internal.task

/**
 * @suppress
 * */
class TaskResult(
    private val onSuccess: () -> Unit,
    private val onRetry: () -> Unit,
    private val onFailure: () -> Unit
) {
    fun success() = onSuccess()

    fun retry() = onRetry()

    fun failure() = onFailure()
}
