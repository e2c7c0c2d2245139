package ir.tapsell.mediation.core.internal

/** A list kept in storage; save asks for a debounced write. */
interface PersistedList<T> : MutableList<T> {
    fun save()
}
