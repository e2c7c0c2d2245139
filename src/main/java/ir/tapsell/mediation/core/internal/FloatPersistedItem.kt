/*
 * Binds one Float to a fixed key in TapsellStorage and supplies the default on each read. getValue
 * and setValue let a delegated property route its reads and writes through get and set.
 */
package ir.tapsell.mediation.core.internal

import kotlin.reflect.KProperty

/**
 * used to store persisted items
 */
class FloatPersistedItem(
    private val storage: TapsellStorage,
    private val key: String,
    private val defaultValue: Float
) : PersistedItem<Float> {
    override fun get(): Float {
        return storage.getFloat(key, defaultValue)
    }

    override fun set(value: Float) = storage.put(key, value)

    override fun delete() = storage.remove(key)

    override fun getValue(thisRef: Any?, property: KProperty<*>): Float = get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Float) = set(value)

}
