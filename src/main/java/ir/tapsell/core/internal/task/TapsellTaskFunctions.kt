/*
 * Builds WorkManager Data from key-value pairs in order, so a repeated key keeps its last value.
 */
@file:JvmName("TapsellTaskKt")

package ir.tapsell.core.internal.task

import androidx.work.Data

fun taskDataOf(vararg pairs: Pair<String, Any?>): Data = Data.Builder().apply { pairs.forEach { (key, value) -> put(key, value) } }.build()
