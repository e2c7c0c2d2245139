/*
 * Builds, on each call, a Moshi adapter for lists of spec.valueType by making the parameterized
 * List type and asking storage.moshi for it.
 */
package ir.tapsell.mediation.core.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

internal class ListAdapterProvider<T>(private val storage: TapsellStorage, private val spec: PersistedJsonSet<T>) :
    () -> JsonAdapter<List<T>> {
    override fun invoke(): JsonAdapter<List<T>> {
        val type = Types.newParameterizedType(List::class.java, spec.valueType)
        return storage.moshi.adapter<List<T>>(type)
    }
}
