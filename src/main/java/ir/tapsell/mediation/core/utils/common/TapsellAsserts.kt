/*
 * Development-only checks of which thread the caller is on. Each check records the current thread
 * and passes a block to cpuExecutor. That block throws the prepared AssertionError when its thread
 * matches, or fails to match, the recorded one.
 */
package ir.tapsell.mediation.core.utils.common

import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.internal.development

internal fun assertCpuExecutor() {
    if (!development()) return
    val currentThread = Thread.currentThread()
    // The error is created here so that its stack trace shows the caller, not the executor thread.
    val error = AssertionError("Expected code to be run in cpu thread but it wasn't")
    cpuExecutor {
        if (Thread.currentThread() !== currentThread) {
            throw error
        }
    }
}

internal fun assertNotCpuExecutor() {
    if (!development()) return
    val currentThread = Thread.currentThread()
    val error = AssertionError("Expected code not to be run in cpu thread but it was")
    cpuExecutor {
        if (Thread.currentThread() === currentThread) {
            throw error
        }
    }
}
