/*
 * Adds two Delegates.cacheable factories that return read-only CachedReadOnlyProperty delegates.
 * One derives its value from a source through a transformer using AreEqualFunction. The other
 * builds its value with a creator, keyed by a provided array, using ArrayEqualityFunction.
 */
package ir.tapsell.mediation.core.utils

import kotlin.properties.Delegates
import kotlin.properties.ReadOnlyProperty

fun <S, T> Delegates.cacheable(
    sourceProvider: () -> S,
    transformer: (S) -> T
): ReadOnlyProperty<Any?, T> = CachedReadOnlyProperty(sourceProvider, transformer, AreEqualFunction)

@Suppress("UNCHECKED_CAST")
fun <T> Delegates.cacheable(
    keyProvider: () -> Array<out Any?>,
    creator: () -> T
): ReadOnlyProperty<Any?, T> =
    CachedReadOnlyProperty(keyProvider as () -> Array<Any?>, Function0Adapter(creator), ArrayEqualityFunction) as ReadOnlyProperty<Any?, T>
