package ir.tapsell.core

/**
 * An exception that should not be handled in the SDK, but it should be thrown to the publisher.
 */
internal class TapsellUnhandledException(cause: Throwable) : Exception(cause.message, cause)
