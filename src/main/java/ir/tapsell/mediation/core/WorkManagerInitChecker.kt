/*
 * Holds the context, lifecycle and retry counter that the WorkManager init and retry actions
 * share.
 */
package ir.tapsell.mediation.core

import android.content.Context
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.millis

internal class WorkManagerInitChecker(
    val coreLifecycle: CoreLifecycle,
    val context: Context
) {
    /**
     * Changed by `WorkManagerInitAction` on each failed attempt; it is never reset here.
     */
    var retryCount: Int = 0

    companion object {
        val RETRY_DELAY: Time = millis(1000L)
    }
}
