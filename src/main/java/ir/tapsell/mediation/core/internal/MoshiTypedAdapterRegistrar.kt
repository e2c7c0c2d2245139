/*
 * When invoked, registers the given adapter on a Moshi builder for exactly the given class.
 */
package ir.tapsell.mediation.core.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

internal class MoshiTypedAdapterRegistrar<T>(
    private val type: Class<T>,
    private val adapter: JsonAdapter<T>
) : (Moshi.Builder) -> Unit {

    override fun invoke(builder: Moshi.Builder) {
        builder.add(type, adapter)
    }
}
