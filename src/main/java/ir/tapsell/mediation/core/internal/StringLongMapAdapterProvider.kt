/*
 * On each call, builds a Moshi adapter for a mutable String-to-Long map from the storage's Moshi
 * instance.
 */
package ir.tapsell.mediation.core.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

internal class StringLongMapAdapterProvider(private val storage: TapsellStorage) :
    () -> JsonAdapter<MutableMap<String, Long>> {

    override fun invoke(): JsonAdapter<MutableMap<String, Long>> {
        // javaObjectType gives the boxed java.lang.Long, because generic type arguments cannot be
        // the primitive long.
        val type = Types.newParameterizedType(
            MutableMap::class.java,
            String::class.java,
            Long::class.javaObjectType,
        )
        return storage.moshi.adapter(type)
    }
}
