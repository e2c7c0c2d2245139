/*
 * Request body holding one DeviceInfoModel under the JSON key deviceInfo.
 */
package ir.tapsell.mediation.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class UserIdRequest(
    @Json(name = "deviceInfo") @JvmField val deviceInfo: DeviceInfoModel,
)
