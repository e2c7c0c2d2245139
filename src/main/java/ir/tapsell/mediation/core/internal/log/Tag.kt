package ir.tapsell.mediation.core.internal.log

/**
 * @suppress
 * */
data class Tag(val value: String)
