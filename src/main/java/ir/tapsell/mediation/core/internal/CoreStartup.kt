package ir.tapsell.mediation.core.internal

/**
 * Start-up steps of the core that nothing else runs: installs the crash handler.
 */
internal object CoreStartup {
    fun setup() = TapsellExceptionHandler.install()
}
