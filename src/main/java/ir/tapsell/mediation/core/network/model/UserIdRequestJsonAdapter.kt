/*
 * Converts a UserIdRequest to and from a JSON object holding one required deviceInfo field. The
 * nested value goes through the DeviceInfoModel adapter obtained from the supplied Moshi instance.
 * Reading and writing share only the options table and that nested adapter.
 */
package ir.tapsell.mediation.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class UserIdRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UserIdRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("deviceInfo")

  private val deviceInfoModelAdapter: JsonAdapter<DeviceInfoModel> =
      moshi.adapter(DeviceInfoModel::class.java, emptySet(), "deviceInfo")

  public override fun toString(): String = "GeneratedJsonAdapter(UserIdRequest)"

  public override fun fromJson(reader: JsonReader): UserIdRequest {
    var deviceInfo: DeviceInfoModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for deviceInfo and -1 for any other key, which is skipped together
      // with its value so extra fields in the payload are tolerated.
      when (reader.selectName(options)) {
        0 -> deviceInfo = deviceInfoModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceInfo", "deviceInfo", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key fails here, while an explicit JSON null for deviceInfo has already failed
    // inside the loop.
    return UserIdRequest(
        deviceInfo = deviceInfo ?: throw Util.missingProperty("deviceInfo", "deviceInfo", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: UserIdRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceInfo")
    deviceInfoModelAdapter.toJson(writer, value.deviceInfo)
    writer.endObject()
  }
}
