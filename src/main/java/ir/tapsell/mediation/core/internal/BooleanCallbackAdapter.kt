/*
 * Adapts a no-argument callback to accept Boolean values, discarding the value.
 */
package ir.tapsell.mediation.core.internal

internal class BooleanCallbackAdapter(private val callback: () -> Unit) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        callback()
    }
}
