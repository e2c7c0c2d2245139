/*
 * Builds a Moshi adapter for a map with String keys and the PersistedExpiringMap's value type, so
 * stored entries decode as that type.
 */
package ir.tapsell.mediation.core.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

internal class MapAdapterProvider(
    private val storage: TapsellStorage,
    private val map: PersistedExpiringMap
) : () -> JsonAdapter<Map<String, Any>> {
    override fun invoke(): JsonAdapter<Map<String, Any>> {
        val type =
            Types.newParameterizedType(MutableMap::class.java, String::class.java, map.valueType)
        return storage.moshi.adapter<Map<String, Any>>(type)
    }

}
