/*
 * Binds one Int to a fixed key in TapsellStorage and hands the default to each read. getValue and
 * setValue let a delegated property route its reads and writes through get and set.
 */
package ir.tapsell.mediation.core.internal

import kotlin.reflect.KProperty

/**
 * used to store persisted items
 */
class IntPersistedItem(
    private val storage: TapsellStorage,
    private val key: String,
    private val defaultValue: Int
) : PersistedItem<Int> {
    override fun get(): Int {
        return storage.getInt(key, defaultValue)
    }

    override fun set(value: Int) = storage.put(key, value)

    override fun delete() = storage.remove(key)

    override fun getValue(thisRef: Any?, property: KProperty<*>): Int = get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) = set(value)

}
