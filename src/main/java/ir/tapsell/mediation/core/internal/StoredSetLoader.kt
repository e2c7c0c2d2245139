/*
 * Loads the set stored as JSON under spec.preferenceKey, returning a new empty mutable set when
 * the key is missing, parsing yields null, or parsing throws (which is logged).
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.log.Tlog

internal class StoredSetLoader<T>(private val storage: TapsellStorage, private val spec: PersistedJsonSet<T>) :
    () -> MutableSet<T> {
    override fun invoke(): MutableSet<T> {
        return storage.sharedPreferences.getString(spec.preferenceKey, null)?.let {
            try {
                spec.adapter.value.fromJson(it)?.toMutableSet()
            } catch (e: Exception) {
                Tlog.error(LogTag.T_UTILS, e)
                null
            }
        } ?: mutableSetOf()
    }
}
