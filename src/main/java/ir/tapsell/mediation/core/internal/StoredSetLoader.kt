package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.log.Tlog

class StoredSetLoader(private val storage: TapsellStorage, private val spec: PersistedJsonSet) :
    () -> Any {
    override fun invoke(): Any {
        // A missing key or unparsable JSON gives an empty set, and parse errors are only logged.
        // toMutableSet drops duplicate list items.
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
