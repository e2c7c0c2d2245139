/*
 * Compares two values with equals, and treats two nulls as equal.
 */
package ir.tapsell.mediation.core.utils

object AreEqualFunction : Function2<Any?, Any?, Boolean> {
    override fun invoke(previous: Any?, current: Any?): Boolean {
        return previous == current
    }
}
