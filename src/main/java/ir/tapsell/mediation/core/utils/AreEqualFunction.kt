package ir.tapsell.mediation.core.utils

object AreEqualFunction : Function2<Any?, Any?, Boolean> {
    override fun invoke(p1: Any?, p2: Any?): Boolean {
        // Uses equals, so two nulls are equal and arrays compare by identity.
        return p1 == p2
    }
}
