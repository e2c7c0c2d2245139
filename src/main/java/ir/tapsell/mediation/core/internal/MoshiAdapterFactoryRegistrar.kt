/*
 * Wraps a Moshi factory object and adds it to a builder when invoked.
 */
package ir.tapsell.mediation.core.internal

import com.squareup.moshi.Moshi

internal class MoshiAdapterFactoryRegistrar(private val factory: Any) :
    (Moshi.Builder) -> Unit {

    override fun invoke(builder: Moshi.Builder) {
        builder.add(factory)
    }
}
