/*
 * Maps a UserIdResponse to and from a JSON object whose only recognized key is userId. The value
 * is read and written through Moshi's String adapter.
 */
package ir.tapsell.mediation.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserIdResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UserIdResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("userId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  public override fun toString(): String = "GeneratedJsonAdapter(UserIdResponse)"

  public override fun fromJson(reader: JsonReader): UserIdResponse {
    var userId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for userId throws at once instead of leaving the local unset.
        0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, userId is still null and construction fails with a
    // missing-property error.
    return UserIdResponse(
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: UserIdResponse?) {
    // Null values are rejected, and callers that need them must wrap this adapter with nullSafe,
    // as the message states.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userId")
    stringAdapter.toJson(writer, value.userId)
    writer.endObject()
  }
}
