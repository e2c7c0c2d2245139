package ir.tapsell.mediation.core.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Gives untyped values (Any) the NumberAdapter, so their numbers read as Long or Double.
 */
internal class TapsellJsonAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (type != Any::class.java || annotations.isNotEmpty()) return null
        return NumberAdapter(moshi.nextAdapter(this, type, annotations))
    }
}
