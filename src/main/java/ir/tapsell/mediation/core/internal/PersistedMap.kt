/*
 * A storage-backed string map that adds save and puts with an optional expiration time.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.utils.common.Time

interface PersistedMap<T> : MutableMap<String, T> {
    fun save()
    fun put(key: String, value: T, expirationTime: Time?): T?
}
