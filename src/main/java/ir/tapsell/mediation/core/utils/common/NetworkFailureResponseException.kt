/*
 * Exception for a non-success HTTP response that puts the status code and message into its text.
 */
package ir.tapsell.mediation.core.utils.common

import ir.tapsell.mediation.core.internal.TapsellException

internal class NetworkFailureResponseException(
    responseCode: Int,
    message: String,
) :
    TapsellException(
        "Failure response code, $responseCode, was received on network call: $message",
    )
