/*
 * Serves SDK settings from a persisted map named sdk-config: updateConfig merges entries and
 * signals a relay that onConfigUpdate callbacks listen on. Typed getters return the caller's
 * default when a key is missing or holds another type. Objects and lists are turned back into JSON
 * text and parsed with Moshi.
 */
package ir.tapsell.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

import ir.tapsell.moshi.TapsellMoshi
import ir.tapsell.utils.common.Time
import ir.tapsell.utils.common.millis
import ir.tapsell.utils.common.rx.BehaviorRelay
import ir.tapsell.utils.common.rx.justDo

import java.lang.reflect.Type

import org.json.JSONArray
import org.json.JSONObject

class TapsellConfig(
    val moshi: TapsellMoshi,
    storage: TapsellStorage
) {

    private val storedConfig: PersistedMap<Any> = storage.createStoredMap("sdk-config", Any::class.java)

    private val configUpdates = BehaviorRelay<Boolean>()

    fun getAllConfig() = storedConfig.toMap()

    internal fun updateConfig(newConfig: Map<String, Any>) {
        // putAll keeps keys absent from newConfig, so entries are merged rather than replaced.
        storedConfig.putAll(newConfig)
        configUpdates.accept(true)
    }

    fun onConfigUpdate(todo: () -> Unit) {
        configUpdates.justDo { todo() }
    }

    fun getString(key: String, defaultValue: String) =
        (storedConfig[key] as? String) ?: defaultValue

    fun getBoolean(key: String, defaultValue: Boolean) =
        (storedConfig[key] as? Boolean) ?: defaultValue

    /**
     * A stored Long is narrowed by toInt, so 3000000000 becomes -1294967296; a value of any other
     * type gives the default.
     */
    fun getInteger(key: String, defaultValue: Int) =
        ((storedConfig[key] as? Long) ?: defaultValue.toLong()).toInt()

    fun getLong(key: String, defaultValue: Long) =
        (storedConfig[key] as? Long) ?: defaultValue

    /**
     * A stored Long is passed to millis, while the default goes through toMillis first, so both
     * paths share one unit.
     */
    fun getTime(key: String, defaultValue: Time) =
        millis((storedConfig[key] as? Long) ?: defaultValue.toMillis())

    fun getFloat(key: String, defaultValue: Float) =
        (storedConfig[key] as? Float) ?: defaultValue

    fun <T> getObject(key: String, defaultValue: T, adapter: JsonAdapter<T>): T =
        (storedConfig[key] as? Map<*, *>)?.let {
            JSONObject(it).toString().let {
                try {
                    adapter.fromJson(it)
                } catch (e: Exception) {
                    null
                } ?: defaultValue
            }
        } ?: defaultValue

    fun <T> getObject(key: String, valueType: Class<T>, defaultValue: T) =
        getObject(key, defaultValue, moshi.adapter(valueType))

    fun <T> getObjectList(key: String, type: Class<T>, defaultValue: List<T> = emptyList()): List<T> =
        (storedConfig[key] as? List<*>)?.let {
            JSONArray(it).toString().let {
                try {
                    moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, type) as Type)
                        .fromJson(it)
                } catch (e: Exception) {
                    null
                } ?: defaultValue
            }
        } ?: defaultValue

    fun <T> getObjectList(
        key: String,
        type: Class<T>,
        defaultValue: List<T> = emptyList(),
        adapter: JsonAdapter<T>?
    ): List<T> {

        // Registers the custom adapter for the element type before parsing
        adapter?.let {
            moshi.enhance { builder -> builder.add(type, it) }
        }

        // Delegates to the three-argument overload, which builds the list adapter from the same
        // moshi instance.
        return getObjectList(key, type, defaultValue)
    }

    fun getStringList(key: String, defaultValue: List<String> = emptyList()) =
        (storedConfig[key] as? List<*>) as List<String>? ?: defaultValue

    // Stored numbers are kept as Long values
    fun getIntegerList(key: String, defaultValue: List<Int> = emptyList()) =
        (storedConfig[key] as? List<Long>)?.map { it.toInt() } ?: defaultValue
}
