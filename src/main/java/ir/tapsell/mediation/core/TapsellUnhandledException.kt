/*
 * Wraps any throwable, keeping it as the cause and reusing its message.
 */
package ir.tapsell.mediation.core

class TapsellUnhandledException(cause: Throwable) : Exception(cause.message, cause)
