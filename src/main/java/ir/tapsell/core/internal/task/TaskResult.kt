/*
 * Wraps three callbacks so that success, retry or failure each runs the action the caller
 * supplied.
 */
package ir.tapsell.core.internal.task

class TaskResult(private val onSuccess: () -> Unit, private val onRetry: () -> Unit, private val onFailure: () -> Unit) {
    fun success() = onSuccess()
    fun retry() = onRetry()
    fun failure() = onFailure()
}
