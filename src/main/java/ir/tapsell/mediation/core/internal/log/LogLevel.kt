package ir.tapsell.mediation.core.internal.log

/**
 * Declared from lowest to highest: handlers compare levels by this order.
 */
enum class LogLevel { TRACE, DEBUG, INFO, WARN, ERROR, WTF }
