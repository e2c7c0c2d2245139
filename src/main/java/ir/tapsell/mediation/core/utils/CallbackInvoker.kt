package ir.tapsell.mediation.core.utils

// Runs the debouncer's action only if this tag is still the pending one.
internal class CallbackInvoker(
    private val debouncer: Debouncer,
    private val expectedTag: String
) : () -> Unit {
    override fun invoke() {
        // Runs only if no newer key has replaced this one. A null action is skipped.
        if (debouncer.pendingKey == expectedTag) {
            debouncer.action?.invoke()
        }
    }
}
