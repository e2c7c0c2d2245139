/*
 * String-keyed mutable map that adds an explicit save and an expiring put.
 */
package ir.tapsell.core.internal

import ir.tapsell.core.utils.common.Time

internal interface PersistedMap<T> : MutableMap<String, T> {
    fun save()
    fun put(key: String, value: T, expirationTime: Time?): T?
}
