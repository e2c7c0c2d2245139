/*
 * Wraps a throwable as an Exception's cause, reusing its message.
 */
package ir.tapsell

internal class TapsellUnhandledException(cause: Throwable) : Exception(cause.message, cause)
