/*
 * Adds two Delegates.cacheable factories that return read-only CacheableProperty delegates. One
 * derives its value from a source through a transformer using ValueCacheStrategy. The other builds
 * its value with a creator, keyed by a provided array, using KeyedCacheStrategy.
 */
package ir.tapsell.mediation.core.utils

import ir.tapsell.mediation.core.internal.CacheableProperty
import ir.tapsell.mediation.core.internal.CreatorFunctionAdapter
import ir.tapsell.mediation.core.internal.KeyedCacheStrategy
import ir.tapsell.mediation.core.internal.ValueCacheStrategy
import kotlin.properties.Delegates
import kotlin.properties.ReadOnlyProperty

fun <S, T> Delegates.cacheable(
    sourceProvider: () -> S,
    transformer: (S) -> T
): ReadOnlyProperty<Any?, T> = CacheableProperty(sourceProvider, transformer, ValueCacheStrategy)

fun <T> Delegates.cacheable(
    keyProvider: () -> Array<out Any?>,
    creator: () -> T
): ReadOnlyProperty<Any?, T> = CacheableProperty(keyProvider, CreatorFunctionAdapter(creator), KeyedCacheStrategy)
