/*
 * Holds a delay time, a CPU executor cast to TapsellExecutor, an optional action and a string key.
 */
package ir.tapsell.mediation.core.utils

import ir.tapsell.mediation.core.internal.TapsellExecutor
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.utils.common.Time

internal class Debouncer(val debounceTime: Time) {

    val executor = cpuExecutor() as TapsellExecutor

    var action: (() -> Unit)? = null
    var pendingKey = ""
}
