package ir.tapsell.mediation.core.network

/**
 * The standard headers a request gets when it carries no NoStandardHeaders.
 */
object DefaultHeaderSet {
    val set: Set<NoStandardHeaders.Info> = NoStandardHeaders.Info.entries.toSet()
}
