/*
 * Typed reads over a persisted configuration map. Scalar getters cast the stored value and use the
 * default when the key is missing or has the wrong type. Object getters serialize the stored map
 * or list to JSON with Moshi and parse it into the requested class. updateConfig merges new
 * entries, then notifies the delegated UpdatableConfig.
 */
package ir.tapsell.mediation.core.internal

import com.squareup.moshi.Types

import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.millis

import java.lang.reflect.ParameterizedType

abstract class BaseConfig(
    configName: String,
    storage: TapsellStorage,
    private val moshi: TapsellMoshi,
    private val config: PersistedMap<Any> = storage.createStoredMap(configName, Any::class.java),
    private val updatable: UpdatableConfig = ConfigUpdateNotifier()
) : UpdatableConfig by updatable {
    fun getAllConfig() = config.toMap()

    fun getString(key: String, defaultValue: String) = config[key] as? String ?: defaultValue
    fun getBoolean(key: String, defaultValue: Boolean) = config[key] as? Boolean ?: defaultValue
    /**
     * Reads the value as a Long and narrows it, so a stored 5L gives 5, but a value stored as Int
     * fails the cast and yields the default.
     */
    fun getInteger(key: String, defaultValue: Int) = (config[key] as? Long ?: defaultValue.toLong()).toInt()
    fun getTime(key: String, defaultValue: Time): Time {
        val time = config[key] as? Long ?: defaultValue.toMillis()
        return millis(time)
    }

    fun <T> getObject(key: String, type: Class<T>): T? {
        try {
            val map = config[key] as? Map<*, *>
            // Any exception while converting returns null instead of propagating.
            val str = moshi.adapter<Map<*, *>>(Map::class.java).toJson(map)
            return moshi.adapter(type).fromJson(str)
        } catch (e: Throwable) {
            return null
        }
    }

    fun <T> getObjectList(key: String, type: Class<T>): List<T>? {
        try {
            val list = config[key] as? List<*>
            val json = moshi.adapter<List<*>>(List::class.java).toJson(list)
            // Builds List<T> as a runtime type so Moshi can choose an element adapter for T.
            val listType: ParameterizedType = Types.newParameterizedType(List::class.java, type)
            val adapter = moshi.adapter<List<T>?>(listType)
            return adapter.fromJson(json)
        } catch (e: Throwable) {
            return null
        }
    }


    fun getStringList(key: String, defaultValue: List<String> = emptyList()): List<String> {
        return config[key] as? List<String> ?: defaultValue
    }

    fun updateConfig(newConfig: Map<String, Any>) {
        // Entries are merged, so keys absent from newConfig keep their stored values.
        config.putAll(newConfig)
        updatable.updateConfig()
    }
}
