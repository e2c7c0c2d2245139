/*
 * Wraps a no-argument function as one that takes a key array, which it ignores.
 */
package ir.tapsell.mediation.core.utils

internal class Function0Adapter(
    val function: Function0<Any?>
) : Function1<Array<Any?>, Any?> {
    override fun invoke(key: Array<Any?>): Any? {
        return function()
    }
}
