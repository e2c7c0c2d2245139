/*
 * Holds the user id that is read from the userId field of a JSON object.
 */
package ir.tapsell.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserIdResponse(
    @Json(name = "userId")
    val userId: String
)
