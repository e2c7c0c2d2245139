/*
 * A single stored value, usable as a delegated property or directly through get, set and delete.
 */
package ir.tapsell.mediation.core.internal

import kotlin.reflect.KProperty

interface PersistedItem<T> {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T)
    fun get(): T
    fun set(value: T)
    fun delete()
}
