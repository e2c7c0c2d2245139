/*
 * Moshi adapter that reads a JSON number as a Long when its text has no decimal point and as a
 * Double otherwise. Other tokens, and all writing, go to the delegate unchanged.
 */
package ir.tapsell.mediation.core.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * Number adapter for Moshi.
 */
internal class NumberAdapter(private val delegate: JsonAdapter<Any>) : JsonAdapter<Any>() {
    override fun fromJson(reader: JsonReader): Any? {
        return when (reader.peek()) {
            JsonReader.Token.NUMBER -> {
                val next = reader.nextString()
                if (next.contains(".")) {
                    next.toDouble()
                } else {
                    // Forms without a dot but with an exponent, such as 1e5, reach toLong and
                    // throw NumberFormatException.
                    next.toLong()
                }
            }

            else -> {
                delegate.fromJson(reader)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: Any?) {
        delegate.toJson(writer, value)
    }
}
