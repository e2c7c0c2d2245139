package ir.tapsell.mediation.core.internal

import com.squareup.moshi.Types

internal class MapAdapterProvider(
    private val storage: TapsellStorage,
    private val map: PersistedExpiringMap
) : () -> Any {
    /**
     * Adapter for a JSON object with string keys and map.valueType values.
     */
    override fun invoke(): Any {
        val type =
            Types.newParameterizedType(MutableMap::class.java, String::class.java, map.valueType)
        return storage.moshi.adapter<Map<String, Any>>(type)
    }

}
