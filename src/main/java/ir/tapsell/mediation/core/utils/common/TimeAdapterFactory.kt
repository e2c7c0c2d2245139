package ir.tapsell.mediation.core.utils.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Reads and writes [Time] as a number in the unit of its qualifier: [Millis], [Seconds],
 * [Minutes], [Hours] or [Days].
 */
object TimeAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Only a Time with exactly one annotation is handled. An unqualified or doubly qualified
        // Time is left to other factories.
        if (type != Time::class.java || annotations.size != 1) return null
        // Any other single annotation also returns null here.
        val unit = when (annotations.first()) {
            is Millis -> TimeUnit.MILLISECONDS
            is Seconds -> TimeUnit.SECONDS
            is Minutes -> TimeUnit.MINUTES
            is Hours -> TimeUnit.HOURS
            is Days -> TimeUnit.DAYS
            else -> return null
        }
        return object : JsonAdapter<Time>() {
            /**
             * The number is taken as already in unit: 90 under Minutes reads as Time(90, MINUTES).
             */
            override fun fromJson(reader: JsonReader) = Time(reader.nextLong(), unit)

            override fun toJson(writer: JsonWriter, value: Time?) {
                // Converts to the qualifier's unit, truncating: Time(90, SECONDS) under Minutes
                // writes 1. nullSafe handles null, so value!! never sees it.
                writer.value(unit.convert(value!!.time, value.timeUnit))
            }
        }.nullSafe()
    }
}
