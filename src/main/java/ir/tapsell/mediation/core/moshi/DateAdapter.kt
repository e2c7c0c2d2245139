/*
 * Moshi adapter writing Date as a zoned date-time string and reading it back.
 */
package ir.tapsell.mediation.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class DateAdapter {
    @ToJson
    fun toJson(date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(date)
    }

    /**
     * Accepts either epoch milliseconds or a formatted date string.
     */
    @FromJson
    fun fromJson(json: String): Date? {
        // Numeric strings become epoch milliseconds; others must match the pattern, or parse
        // throws ParseException.
        return json.toLongOrNull()?.let { Date(it) }
            ?: SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(json)
    }
}
