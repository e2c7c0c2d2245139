/*
 * Runs the debouncer's pending action only when the debouncer's pending key still equals the key
 * this invoker was created with.
 */
package ir.tapsell.mediation.core.internal

internal class DebounceInvoker(
    private val debouncer: Debouncer,
    private val expectedKey: String
) : () -> Unit {
    override fun invoke() {
        val pendingAction: (() -> Unit)?
        val pendingKey = debouncer.pendingKey
        pendingAction = debouncer.pendingAction

        if (pendingKey == expectedKey && pendingAction != null) {
            pendingAction.invoke()
        }
    }
}
