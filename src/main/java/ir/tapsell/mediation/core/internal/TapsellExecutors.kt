package ir.tapsell.mediation.core.internal

/**
 * The shared pools behind Executors.kt: io and cpu run off the main thread, ui on the main looper.
 */
internal object TapsellExecutors {
    val io = TapsellExecutor("io")
    val cpu = TapsellExecutor("cpu")
    val ui = MainThreadExecutor()
}
