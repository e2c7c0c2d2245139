/*
 * Holds the latest pending action and its key, which DebounceInvoker checks before running the
 * action.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.utils.common.Time

internal class Debouncer(val debounceTime: Time) {
    val executor: TapsellExecutor = cpuExecutor() as TapsellExecutor
    var pendingAction: (() -> Unit)? = null
    var pendingKey: String = ""
}
