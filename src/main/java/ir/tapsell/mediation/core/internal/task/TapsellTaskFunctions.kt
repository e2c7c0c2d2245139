/*
 * Builds WorkManager input Data from key-value pairs; a later duplicate key overwrites an earlier
 * one.
 */
@file:JvmName("TapsellTaskKt")

package ir.tapsell.mediation.core.internal.task

import androidx.work.Data

/** @suppress */
fun taskDataOf(vararg pairs: Pair<String, Any?>): Data {
    val builder = Data.Builder()
    for (pair in pairs) {
        builder.put(pair.first, pair.second)
    }
    return builder.build()
}
