/*
 * A stored value that can be read and written directly or used as a Kotlin delegated property
 * through getValue and setValue.
 */
package ir.tapsell.core.internal

import kotlin.reflect.KProperty

internal interface PersistedItem<T> {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T)
    fun get(): T
    fun set(value: T)
    fun delete()
}
