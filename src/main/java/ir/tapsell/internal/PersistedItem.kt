/*
 * Describes a stored value that can be read and written either as a Kotlin property delegate or
 * directly.
 */
package ir.tapsell.internal

import kotlin.reflect.KProperty

interface PersistedItem<T> {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T)
    fun get(): T
    fun set(value: T)
    fun delete()
}
