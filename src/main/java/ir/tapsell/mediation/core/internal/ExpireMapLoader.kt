/*
 * Loads the expiry-time map kept beside a PersistedExpiringMap. It returns a new empty mutable map
 * when nothing is stored, when the JSON decodes to null, or when decoding throws, which is logged.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.log.Tlog

internal class ExpireMapLoader(private val storage: TapsellStorage, private val map: PersistedExpiringMap) : () -> MutableMap<String, Long> {
    override fun invoke(): MutableMap<String, Long> {
        // Expiry times sit under the map's own key plus "_expire", so a map under "ads" keeps them
        // under "ads_expire".
        val keyName = map.preferenceKey + "_expire"
        storage.sharedPreferences.getString(keyName, null)?.let {
            try {
                return storage.storeTimeMapAdapter.fromJson(it)?.toMutableMap()
                    ?: mutableMapOf<String, Long>()
            } catch (e: Exception) {
                Tlog.error(LogTag.T_UTILS, e)
            }
        }
        return mutableMapOf<String, Long>()
    }
}
