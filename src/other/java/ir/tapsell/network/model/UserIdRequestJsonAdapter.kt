/*
 * Reads and writes UserIdRequest as a JSON object with one deviceInfo member. The nested object is
 * handed to a DeviceInfoModel adapter that Moshi gives once, when this class is built. Other keys
 * are skipped, and a missing or null deviceInfo causes an exception.
 */
package ir.tapsell.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A [JsonAdapter] for [UserIdRequest].
 */
public class UserIdRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UserIdRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("deviceInfo")

  private val deviceInfoAdapter: JsonAdapter<DeviceInfoModel> =
      moshi.adapter(DeviceInfoModel::class.java, emptySet(), "deviceInfo")

  /**
   * The capacity of 35 is the exact length: 21 for "GeneratedJsonAdapter(", 13 for "UserIdRequest"
   * and 1 for ")".
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("UserIdRequest").append(')') }

  public override fun fromJson(reader: JsonReader): UserIdRequest {
    var deviceInfo: DeviceInfoModel? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If deviceInfo appears more than once, the last value wins; a JSON null throws instead of
        // being stored.
        0 -> deviceInfo = deviceInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceInfo",
            "deviceInfo", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and its value are both skipped, so an unknown nested object is passed over as
          // a whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the object had no deviceInfo key, the variable is still null and construction throws.
    return UserIdRequest(
        deviceInfo = deviceInfo ?: throw Util.missingProperty("deviceInfo", "deviceInfo", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: UserIdRequest?) {
    // A null value is rejected; callers that need null output must wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("deviceInfo")
    deviceInfoAdapter.toJson(writer, value.deviceInfo)
    writer.endObject()
  }
}
