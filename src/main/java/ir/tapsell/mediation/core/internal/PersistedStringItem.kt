/*
 * Exposes one string preference as a get/set/delete item and as a property delegate. Every access
 * goes straight to storage, and reads pass the given default to getString for use when the key is
 * absent.
 */
package ir.tapsell.mediation.core.internal

import kotlin.reflect.KProperty

class PersistedStringItem(
    private val storage: TapsellStorage,
    private val key: String,
    private val default: String,
) : PersistedItem<String> {
    override fun get(): String {
        return storage.getString(key, default)
    }

    override fun set(value: String) {
        storage.put(key, value)
    }

    override fun delete() {
        storage.remove(key)
    }

    override operator fun getValue(thisRef: Any?, property: KProperty<*>): String {
        return get()
    }

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        set(value)
    }
}
