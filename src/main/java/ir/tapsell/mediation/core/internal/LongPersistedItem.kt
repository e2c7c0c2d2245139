/*
 * Binds one Long to a fixed key in TapsellStorage and gives the default to each read. getValue and
 * setValue let a delegated property route its reads and writes through get and set.
 */
package ir.tapsell.mediation.core.internal

import kotlin.reflect.KProperty

/**
 * used to store persisted items
 */
class LongPersistedItem(
    private val storage: TapsellStorage,
    private val key: String,
    private val defaultValue: Long
) : PersistedItem<Long> {
    override fun get(): Long {
        return storage.getLong(key, defaultValue)
    }

    override fun set(value: Long) = storage.put(key, value)

    override fun delete() = storage.remove(key)

    override fun getValue(thisRef: Any?, property: KProperty<*>): Long = get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) = set(value)

}
