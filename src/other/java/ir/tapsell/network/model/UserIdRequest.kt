/*
 * Wraps a DeviceInfoModel as the deviceInfo member of a JSON request body.
 */
package ir.tapsell.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserIdRequest(
    @Json(name = "deviceInfo") val deviceInfo: DeviceInfoModel
)
