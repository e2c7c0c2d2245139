/*
 * Converts UserIdResponse to and from a JSON object with a single userId string, using a String
 * adapter that it gets from Moshi once, when it is built. fromJson expects the reader to be at the
 * start of an object, and it skips any other keys.
 */
package ir.tapsell.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A [JsonAdapter] for [UserIdResponse].
 */
public class UserIdResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UserIdResponse>() {
  /**
   * selectName returns index 0 for "userId" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userId")

  private val userIdAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "userId")

  /**
   * The capacity of 36 is the exact length: 21 for "GeneratedJsonAdapter(", 14 for
   * "UserIdResponse" and 1 for ")".
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("UserIdResponse").append(')') }

  public override fun fromJson(reader: JsonReader): UserIdResponse {
    var userId: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If userId appears more than once, the last value wins; a JSON null here throws at once.
        0 -> userId = userIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name is skipped before the value so that the reader stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the object had no userId key, the variable is still null and construction throws.
    return UserIdResponse(
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: UserIdResponse?) {
    // A null value is rejected; callers that need null output must wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("userId")
    userIdAdapter.toJson(writer, value.userId)
    writer.endObject()
  }
}
