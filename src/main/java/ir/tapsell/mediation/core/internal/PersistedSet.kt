package ir.tapsell.mediation.core.internal

/** A set kept in storage; save asks for a debounced write. */
interface PersistedSet<T> : MutableSet<T> {
    fun save()
}
