/*
 * Shortcuts to the shared io, cpu and ui executors held by tpslam as tpslb, tpsla and tpslc. They
 * return an executor, run a block on it, or run the block after a delay through its schedule
 * method.
 */
package ir.tapsell.core.internal

import ir.tapsell.core.tpslam
import ir.tapsell.core.utils.common.Time
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

internal fun ioExecutor(): ExecutorService = tpslam.tpslb
internal fun cpuExecutor(): ExecutorService = tpslam.tpsla
internal fun uiExecutor(): Executor = tpslam.tpslc
internal fun ioExecutor(f: () -> Unit) = tpslam.tpslb.execute(f)
internal fun cpuExecutor(f: () -> Unit) = tpslam.tpsla.execute(f)
internal fun uiExecutor(f: () -> Unit) = tpslam.tpslc.execute(f)
internal fun ioExecutor(delay: Time, f: () -> Unit) = tpslam.tpslb.schedule(delay, f)
internal fun cpuExecutor(delay: Time, f: () -> Unit) = tpslam.tpsla.schedule(delay, f)
internal fun uiExecutor(delay: Time, f: () -> Unit) = tpslam.tpslc.schedule(delay, f)
