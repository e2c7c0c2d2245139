/*
 * Shortcut functions over the shared TapsellExecutors pools. For each of io, cpu and ui there is
 * one overload returning the executor, one running a task now and one scheduling it after a Time
 * delay.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.utils.common.Time

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

fun ioExecutor(): ExecutorService = TapsellExecutors.io

fun cpuExecutor(): ExecutorService = TapsellExecutors.cpu

/**
 * Exposed only as an Executor, so callers get just execute.
 */
fun uiExecutor(): Executor = TapsellExecutors.ui


fun ioExecutor(f: () -> Unit) = TapsellExecutors.io.execute(f)

fun cpuExecutor(f: () -> Unit) = TapsellExecutors.cpu.execute(f)

fun uiExecutor(f: () -> Unit) = TapsellExecutors.ui.execute(f)


fun ioExecutor(delay: Time, f: () -> Unit) {
    TapsellExecutors.io.schedule(delay, f)
}

fun cpuExecutor(delay: Time, f: () -> Unit) {
    TapsellExecutors.cpu.schedule(delay, f)
}

fun uiExecutor(delay: Time, f: () -> Unit) {
    TapsellExecutors.ui.schedule(delay, f)
}
