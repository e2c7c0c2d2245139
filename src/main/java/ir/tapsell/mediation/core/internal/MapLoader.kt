/*
 * Reads a PersistedExpiringMap's entries from the JSON string under its preference key, using the
 * map's own adapter. A missing key, a null decode result or a logged decoding error yields an
 * empty mutable map.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.log.Tlog

internal class MapLoader(private val storage: TapsellStorage, private val map: PersistedExpiringMap) : () -> MutableMap<String, Any> {
    override fun invoke(): MutableMap<String, Any> {
        storage.sharedPreferences.getString(map.preferenceKey, null)?.let {
            try {
                return map.adapter.fromJson(it)
                    ?.toMutableMap()
                    ?: mutableMapOf<String, Any>()
            } catch (e: Exception) {
                Tlog.error(LogTag.T_UTILS, e)
            }
        }
        return mutableMapOf<String, Any>()
    }
}
