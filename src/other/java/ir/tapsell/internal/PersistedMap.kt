/*
 * Extends a string-keyed mutable map with an optional expiry time on put and an explicit save.
 */
package ir.tapsell.internal

import ir.tapsell.utils.common.Time

interface PersistedMap<T> : MutableMap<String, T> {
    fun put(key: String, value: T, expirationTime: Time?): T?
    fun save()
}
