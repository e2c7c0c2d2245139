/*
 * Internal exception reporting a non-success HTTP response code and its message from a network
 * call.
 */
package ir.tapsell.core.utils.common

import ir.tapsell.core.internal.TapsellException

internal class NetworkFailureResponseException(responseCode: Int, message: String) : TapsellException("Failure response code, $responseCode, was received on network call: $message")
