/*
 * Layers an in-memory write buffer over SharedPreferences, so many puts and removes end in a
 * single disk write. Reads check pending removals first, then pending values, then the file. Typed
 * stores are registered by name in stores, so their contents join the same commit. The one moshi
 * instance serializes those stores and also builds the expiry-map adapter.
 */
package ir.tapsell.mediation.core.internal

import android.content.Context
import android.content.SharedPreferences
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.millis
import ir.tapsell.mediation.core.utils.common.rx.PublishRelay
import ir.tapsell.mediation.core.utils.common.rx.justDo
import java.util.concurrent.ConcurrentHashMap

/**
 * Values, maps, lists and sets over one SharedPreferences file. Writes are kept pending in
 * dirtyValues/removedValues (read before the file) and in the stores, until saveDebouncer runs
 * StorageCommitter, which puts them all in one apply.
 */
class TapsellStorage(val moshi: TapsellMoshi, context: Context) {
    /**
     * Every TapsellStorage in the process gets the same preferences instance for this name, so a
     * new instance reads what an earlier one committed.
     */
    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("tapsell_mediation_store", Context.MODE_PRIVATE)
    /**
     * These are concurrent collections, so puts and the debounced commit can touch them at the
     * same time without locking.
     */
    val dirtyValues: MutableMap<String, Any> = ConcurrentHashMap()
    val removedValues: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val stores: MutableMap<String, PreferencesEditorWriter> = ConcurrentHashMap()
    /**
     * Built on first use, because it needs moshi. It reads and writes String-to-Long maps, such as
     * the _expire entries the tests check.
     */
    internal val storeTimeMapAdapter by lazy(StringLongMapAdapterProvider(this))
    /**
     * Each accept restarts a 500 ms wait. StorageCommitter runs only after 500 ms pass with no
     * accept, so a burst of puts ends in one commit.
     */
    val saveDebouncer = PublishRelay<Boolean>().also {
        it.debounce(millis(500)).justDo(LogTag.T_UTILS, onNext = StorageCommitter(this))
    }

    /**
     * A removal beats any pending value. Next comes a pending value of the right type, then the
     * file. Example: put("n", "x") then getInt("n", 0) fails the cast to Int, so the read falls
     * through to the file.
     */
    private inline fun <reified T> pending(key: String, default: T, stored: () -> T): T =
        if (key in removedValues) default else dirtyValues[key] as? T ?: stored()

    fun getBoolean(key: String, default: Boolean) =
        pending(key, default) { sharedPreferences.getBoolean(key, default) }
    fun getFloat(key: String, default: Float) =
        pending(key, default) { sharedPreferences.getFloat(key, default) }
    fun getInt(key: String, default: Int) = pending(key, default) { sharedPreferences.getInt(key, default) }
    fun getLong(key: String, default: Long) = pending(key, default) { sharedPreferences.getLong(key, default) }
    @JvmName("getStringOrNull")
    fun getString(key: String, default: String?): String? =
        pending(key, default) { sharedPreferences.getString(key, default) }
    /**
     * Calls the nullable overload with a null default, so default covers both an absent key and a
     * removed one.
     */
    fun getString(key: String, default: String): String = getString(key, null as String?) ?: default

    /** Boolean, Int, Long, Float and String values reach the file; StorageCommitter skips others. */
    fun put(key: String, value: Any) {
        // Clearing a pending removal first means a put after remove brings the key back.
        removedValues.remove(key)
        dirtyValues[key] = value
        // Only signals the debouncer; the write itself happens later.
        saveDebouncer.accept(true)
    }

    fun putString(key: String, value: String) = put(key, value)

    /**
     * A removed key reads as its default at once, even while the file still holds the old value.
     */
    fun remove(key: String) {
        dirtyValues.remove(key)
        removedValues.add(key)
        saveDebouncer.accept(true)
    }

    /**
     * Returns a new wrapper bound to key on each call; it is not added to stores.
     */
    fun storedString(key: String, default: String) = PersistedStringItem(this, key, default)

    /**
     * Registering under name replaces any earlier store kept under the same name in stores.
     */
    fun createStoredMap(name: String, valueType: Class<*>, expiration: Time? = null): PersistedMap<Any> =
        PersistedExpiringMap(this, name, valueType, expiration).also { stores[name] = it }

    fun createStoredList(name: String, valueType: Class<*>): PersistedList<Any> =
        StoredList(this, name, valueType).also { stores[name] = it }

    fun <T> createStoredSet(name: String, valueType: Class<T>): PersistedSet<T> =
        PersistedJsonSet(this, name, valueType).also { stores[name] = it }
}
