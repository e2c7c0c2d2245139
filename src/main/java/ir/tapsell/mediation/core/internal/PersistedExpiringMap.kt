package ir.tapsell.mediation.core.internal

import android.content.SharedPreferences
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.nowMillis

/**
 * Stores values under preferenceKey and each key's expiry, in epoch millis, under
 * "<preferenceKey>_expire". A key gets an expiry only when an expiration applies to its put.
 */
class PersistedExpiringMap internal constructor(
    private val storage: TapsellStorage,
    val preferenceKey: String,
    val valueType: Class<*>,
    val expiration: Time?
) : PersistedMap<Any>, PreferencesEditorWriter {
    internal val adapter by lazy(MapAdapterProvider(storage, this))
    private val storedValues by lazy(MapLoader(storage, this))
    private val expiries by lazy(ExpireMapLoader(storage, this))
    private var dirty = false

    // Drops expired entries, then writes the values and their expiry times.
    override fun write(editor: SharedPreferences.Editor) {
        if (dirty) {
            val now = nowMillis()
            // The expired keys are copied to a list before removal so that expiries is not changed
            // while it is being iterated.
            expiries.filter { now >= it.value }.map { it.key }
                .forEach {
                    expiries.remove(it)
                    storedValues.remove(it)
                }
            editor.putString(preferenceKey, adapter.toJson(storedValues))
            editor.putString(
                "${preferenceKey}_expire",
                storage.storeTimeMapAdapter.toJson(expiries)
            )
            dirty = false
        }
    }

    fun hasExpired(): Boolean {
        if (expiration == null)
            return false
        val now = nowMillis()
        // Finding an expired entry marks the map dirty, so the next write purges it. A dirty
        // flag that is already set is never cleared here.
        return expiries.any { now >= it.value }.also { dirty = it || dirty }
    }

    override fun save() {
        // Only marks the map dirty and asks for a debounced write. write does nothing unless
        // dirty is set.
        dirty = true
        storage.saveDebouncer.accept(true)
    }

    override fun clear() {
        storedValues.clear()
        expiries.clear()
        save()
    }

    override fun put(key: String, value: Any, expiration: Time?): Any? {
        return storedValues.put(key, value).also {
            // Example: a 1 hour expiration at now=1000 stores 3601000. A null expiration leaves
            // any earlier expiry for the key in place.
            expiration?.let { expiries[key] = nowMillis() + it.toMillis() }
            save()
        }
    }

    override fun putAll(from: Map<out String, Any>) {
        storedValues.putAll(from)
        val now = nowMillis()
        expiration?.let { time ->
            from.forEach { expiries[it.key] = now + time.toMillis() }
        }
        save()
    }

    override fun containsValue(value: Any): Boolean {
        return storedValues.containsValue(value)
    }

    override fun isEmpty(): Boolean {
        return storedValues.isEmpty()
    }

    override fun toString(): String {
        return entries.toString()
    }

    override fun put(key: String, value: Any): Any? {
        return storedValues.put(key, value).also {
            expiration?.let { expiries[key] = nowMillis() + it.toMillis() }
            save()
        }
    }

    override fun remove(key: String): Any? {
        return storedValues.remove(key).also {
            expiries.remove(key)
            save()
        }
    }

    override fun containsKey(key: String) = storedValues.containsKey(key)
    /**
     * Reads do not check expiry. Expired entries stay visible until write drops them.
     */
    override operator fun get(key: String) = storedValues[key]
    override val size: Int
        get() = storedValues.size
    override val entries: MutableSet<MutableMap.MutableEntry<String, Any>>
        get() = storedValues.entries
    override val keys: MutableSet<String>
        get() = storedValues.keys
    override val values: MutableCollection<Any>
        get() = storedValues.values
}
