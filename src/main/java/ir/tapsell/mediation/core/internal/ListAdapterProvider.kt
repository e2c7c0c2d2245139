package ir.tapsell.mediation.core.internal

import com.squareup.moshi.Types

class ListAdapterProvider(private val storage: TapsellStorage, private val spec: PersistedJsonSet) :
    () -> Any {
    override fun invoke(): Any {
        // For example, a valueType of String gives an adapter for List<String>.
        val type = Types.newParameterizedType(List::class.java, spec.valueType)
        return storage.moshi.adapter<Any>(type)
    }
}
