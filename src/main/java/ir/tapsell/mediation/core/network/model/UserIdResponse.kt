/*
 * Holds the required userId string read from a JSON response.
 */
package ir.tapsell.mediation.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserIdResponse(
  @param:Json(name = "userId")
  val userId: String
)
