package ir.tapsell.mediation.core.utils

/**
 * Arrays compare by identity in equals. So this class must be used
 * to compare their contents.
 */
object ArrayEqualityFunction : Function2<Array<Any?>?, Array<Any?>, Boolean> {
    override fun invoke(previous: Array<Any?>?, current: Array<Any?>): Boolean {
        // A null previous array never equals current, so the first comparison reports a change.
        return previous.contentEquals(current)
    }
}
