/*
 * Binds one Boolean to a fixed key in TapsellStorage and passes the default on every read.
 * getValue and setValue let a delegated property forward its reads and writes through get and set.
 */
package ir.tapsell.mediation.core.internal

import kotlin.reflect.KProperty

/**
 * used to store persisted items
 */
class BooleanPersistedItem(
    private val storage: TapsellStorage,
    private val key: String,
    private val defaultValue: Boolean
) : PersistedItem<Boolean> {
    override fun get(): Boolean {
        return storage.getBoolean(key, defaultValue)
    }

    override fun set(value: Boolean) = storage.put(key, value)

    override fun delete() = storage.remove(key)

    override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) = set(value)

}
