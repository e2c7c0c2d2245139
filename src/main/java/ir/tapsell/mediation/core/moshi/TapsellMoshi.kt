/*
 * Holds a replaceable Moshi instance and exposes typed adapters and string conversion helpers over
 * it. The injectable constructor builds the default setup, enhance swaps the held instance in
 * place, and extend returns an independent copy. Conversions look up an adapter through the
 * current instance on every call and turn a null result into a TapsellException.
 */
package ir.tapsell.mediation.core.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellJsonAdapterFactory
import ir.tapsell.mediation.core.utils.common.TimeAdapterFactory
import javax.inject.Inject

import java.lang.reflect.Type

/**
 * A util class that provides means of converting json content to objects and vice versa.
 */
class TapsellMoshi(var moshi: Moshi) {

    /**
     * Factories registered first get the first chance to supply an adapter, ahead of Moshi's
     * built-in ones.
     */
    @Inject
    constructor() : this(
        Moshi.Builder()
            .add(TapsellJsonAdapterFactory())
            .add(TimeAdapterFactory)
            .add(DateAdapter())
            .build()
    )

    /**
     * Enhances this Moshi with a new one.
     *
     * @param enhancer A lambda that enhances Moshi.
     */
    fun enhance(enhancer: Moshi.Builder.() -> Unit) {
        // Adapters obtained before this call stay bound to the previous Moshi; only later adapter
        // calls see the added entries.
        val builder = moshi.newBuilder()
        enhancer(builder)
        moshi = builder.build()
    }

    /**
     * Extends this Moshi and returns a new instance of it.
     *
     * @param enhancer A lambda that extends Moshi.
     */
    fun extend(enhancer: Moshi.Builder.() -> Unit): TapsellMoshi {
        return TapsellMoshi(
            this.moshi.newBuilder()
                .apply(enhancer)
                .build()
        )
    }

    fun <T> adapter(type: Class<T>): JsonAdapter<T> {
        return moshi.adapter(type)
    }

    fun <T> adapter(type: Type): JsonAdapter<T> {
        return moshi.adapter(type)
    }

    /**
     * Converts the given [value] from type [T] to a [String] value containing its json representation.
     */
    fun <T> toJson(type: Class<T>, value: T): String {
        return adapter(type).toJson(value) ?: throw TapsellException("Unable to serialize ${type.simpleName} value.")
    }

    /**
     * Converts the given [value] from type [String] that contains a json object to a value of type [T].
     */
    fun <T> fromJson(type: Class<T>, value: String): T {
        // A JSON literal null decodes to null and therefore also throws here.
        return adapter(type).fromJson(value) ?: throw TapsellException("Unable to deserialize ${type.simpleName} value.")
    }
}
