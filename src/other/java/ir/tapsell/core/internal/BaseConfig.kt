/*
 * Reads typed settings from a persisted map of raw values, falling back to the caller's default
 * when a key is absent or holds another type. updateConfig merges new entries into that map and
 * then notifies the delegated UpdatableConfig, which defaults to tpslat().
 */
package ir.tapsell.core.internal

import com.squareup.moshi.Types
import ir.tapsell.core.moshi.TapsellMoshi
import ir.tapsell.core.tpslat
import ir.tapsell.core.utils.common.Time
import ir.tapsell.core.utils.common.millis
import org.json.JSONArray

internal abstract class BaseConfig(
    configName: String,
    storage: TapsellStorage,
    private val moshi: TapsellMoshi,
    private val config: PersistedMap<Any> = storage.createStoredMap(configName, Any::class.java),
    private val updatable: UpdatableConfig = tpslat()
) : UpdatableConfig by updatable {
    fun getAllConfig(): Map<String, Any> {
        return config.toMap()
    }

    fun getString(key: String, defaultValue: String): String {
        return (config[key] as? String) ?: defaultValue
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return (config[key] as? Boolean) ?: defaultValue
    }

    /**
     * Only a Long entry counts: a stored Long 30 yields 30, while an Int or Double value returns
     * defaultValue.
     */
    fun getInteger(key: String, defaultValue: Int): Int {
        return (config[key] as? Long)?.toInt() ?: defaultValue
    }

    /**
     * The stored Long is read as milliseconds; when the key is absent, the default is converted to
     * milliseconds and back.
     */
    fun getTime(key: String, defaultValue: Time): Time {
        return millis((config[key] as? Long) ?: defaultValue.toMillis())
    }

    /**
     * The raw list is turned back into JSON text and parsed with a Moshi adapter for List<T>; a
     * parse failure or a null result returns defaultValue.
     */
    fun <T> getObjectList(key: String, type: Class<T>, defaultValue: List<T> = emptyList()): List<T> {
        return ((config[key] as? List<*>)?.let {
            val jsonItems = JSONArray(it).toString()
            type.let { memberType ->
                val listType = Types.newParameterizedType(List::class.java, memberType)
                val jsonAdapter = moshi.adapter<List<T>>(listType)

                runCatching { jsonAdapter.fromJson(jsonItems) }.getOrNull()
            }
        }

                ?: defaultValue)
    }

    fun getStringList(key: String, defaultValue: List<String> = emptyList()): List<String> {
        return (config[key] as? List<String>) ?: defaultValue
    }

    /**
     * putAll merges, so keys missing from newConfig keep their old values.
     */
    fun updateConfig(newConfig: Map<String, Any>) {
        config.putAll(newConfig)
        updatable.updateConfig()
    }
}
