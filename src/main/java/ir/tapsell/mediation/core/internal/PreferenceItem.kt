/*
 * Reads and writes one value kept as a JSON string under a single storage key, and also serves as
 * a property delegate through getValue and setValue. Errors are logged, never thrown.
 */
package ir.tapsell.mediation.core.internal

import com.squareup.moshi.JsonAdapter
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.log.Tlog
import kotlin.reflect.KProperty

class PreferenceItem(
    private val storage: TapsellStorage,
    private val key: String,
    private val default: Any?,
    private val adapter: JsonAdapter<Any>?,
    private val valueType: Class<*>?
) : PersistedItem<Any?> {
    override fun get() = try {
        val value = storage.getString(key, null)
        // A missing key gives the default. The given adapter is used before one built leniently
        // from valueType. A null parse result, or having neither adapter, also falls back to the
        // default.
        if (value == null) default
        else (adapter
            ?: valueType?.let { storage.moshi.adapter(it).lenient() })?.fromJson(value) ?: default
    } catch (e: Exception) {
        Tlog.error(LogTag.T_UTILS, e)
        default
    }

    override fun set(value: Any?) {
        // With neither adapter nor valueType, nothing is written.
        try {
            (adapter
                ?: valueType?.let { storage.moshi.adapter<Any>(it) })?.toJson(value)?.let {
                storage.putString(
                    key,
                    it
                )
            }
        } catch (e: Exception) {
            Tlog.error(LogTag.T_UTILS, e)
        }
    }

    override fun delete() = storage.remove(key)

    override operator fun getValue(thisRef: Any?, property: KProperty<*>): Any? = get()

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) = set(value)
}
