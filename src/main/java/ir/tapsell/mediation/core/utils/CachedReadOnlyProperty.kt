/*
 * Works as a property delegate that calls sourceProvider on every read. It reruns transformer only
 * when comparator reports that the source has changed since the last transform. The three fields
 * hold the last source, its result, and whether any result exists yet.
 */
package ir.tapsell.mediation.core.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// Recomputes the transformed value only when the comparator reports a changed source.
class CachedReadOnlyProperty<K, T>(
    val sourceProvider: () -> K,
    val transformer: (K) -> T,
    val comparator: (K, K) -> Boolean
) : ReadOnlyProperty<Any?, T> {
    var lastSource: K? = null
    var cachedValue: T? = null
    var hasCachedValue = false

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val newSource = sourceProvider.invoke()
        // On the first read, hasCachedValue is false, so the null initial lastSource never reaches
        // comparator.
        if (!hasCachedValue || !comparator.invoke(lastSource as K, newSource)) {
            lastSource = newSource
            cachedValue = transformer.invoke(newSource)
            hasCachedValue = true
        }
        return cachedValue as T
    }
}
