/*
 * Exposes the shared I/O, CPU and UI executors from TapsellExecutors as top-level functions that
 * either return the executor or submit a lambda, now or after a delay.
 */
@file:JvmName("ExecutorsKt")

package ir.tapsell.internal

import ir.tapsell.TapsellExecutors
import ir.tapsell.utils.common.Time

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

fun ioExecutor(): ExecutorService = TapsellExecutors.ioExecutor

fun cpuExecutor(): ExecutorService = TapsellExecutors.cpuExecutor

fun uiExecutor(): Executor = TapsellExecutors.uiExecutor

fun ioExecutor(f: () -> Unit) {
    TapsellExecutors.ioExecutor.execute(f)
}

fun cpuExecutor(f: () -> Unit) {
    TapsellExecutors.cpuExecutor.execute(f)
}

fun uiExecutor(f: () -> Unit) {
    TapsellExecutors.uiExecutor.execute(f)
}

/**
 * The delayed variants pass the Time and the lambda to schedule on the same shared executor as the
 * immediate ones.
 */
fun ioExecutor(delay: Time, f: () -> Unit) {
    TapsellExecutors.ioExecutor.schedule(delay, f)
}

fun cpuExecutor(delay: Time, f: () -> Unit) {
    TapsellExecutors.cpuExecutor.schedule(delay, f)
}

fun uiExecutor(delay: Time, f: () -> Unit) {
    TapsellExecutors.uiExecutor.schedule(delay, f)
}
