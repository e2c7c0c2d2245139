/*
 * Checks TapsellMoshi as a JSON wrapper: how untyped maps read numbers, how extend and enhance
 * differ when adding adapters, the Seconds and Minutes qualifiers for Time, and Date reading and
 * writing. It needs no Android runtime, so it runs as a plain JUnit test.
 */
package ir.tapsell.mediation.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.utils.common.Minutes
import ir.tapsell.mediation.core.utils.common.Seconds
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.hours
import ir.tapsell.mediation.core.utils.common.seconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date
import java.util.Locale
import java.util.UUID

class JsonTest {
    private val moshi = TapsellMoshi()

    /**
     * A Moshi adapter object whose annotated methods convert UUID to and from its string form.
     */
    private object UuidAdapter {
        @ToJson fun toJson(id: UUID) = id.toString()
        @FromJson fun fromJson(id: String): UUID = UUID.fromString(id)
    }

    @Test
    fun untypedNumbersReadAsLongOrDoubleAndWriteBack() {
        val json = """{"a":5,"b":1.5,"c":[1,2.0],"d":{"e":7}}"""
        val map = moshi.fromJson(Map::class.java, json)
        // Whole numbers become Long and fractional ones Double at every depth, where plain Moshi
        // reads all numbers as Double.
        assertEquals(mapOf("a" to 5L, "b" to 1.5, "c" to listOf(1L, 2.0), "d" to mapOf("e" to 7L)), map)
        // Writing back gives the same text: 2.0 keeps its decimal point and Long values print
        // without one.
        assertEquals(json, moshi.toJson(Map::class.java, map))
        // A top-level JSON null is rejected with TapsellException rather than returned as null.
        assertThrows(TapsellException::class.java) { moshi.fromJson(Map::class.java, "null") }
    }

    @Test
    fun extendCopiesWhileEnhanceChangesInPlace() {
        val id = UUID.randomUUID()
        // extend returns a separate instance holding the adapter; the original still lacks one, so
        // toJson on it throws.
        val extended = moshi.extend { add(UuidAdapter) }
        assertEquals(id, extended.fromJson(UUID::class.java, "\"$id\""))
        assertThrows(IllegalArgumentException::class.java) { moshi.toJson(UUID::class.java, id) }
        // enhance adds the adapter to this same instance, after which toJson succeeds.
        moshi.enhance { add(UuidAdapter) }
        assertEquals("\"$id\"", moshi.toJson(UUID::class.java, id))
    }

    @Test
    fun timeQualifiersGiveTheUnit() {
        // The qualifier gives the unit of the bare number: 30 under Seconds is 30 seconds.
        assertEquals(seconds(30L), moshi.moshi.adapter<Time>(Time::class.java, Seconds::class.java).fromJson("30"))
        val minutes = moshi.moshi.adapter<Time>(Time::class.java, Minutes::class.java)
        // Under Minutes, two hours is written as 120.
        assertEquals("120", minutes.toJson(hours(2L)))
        assertNull(minutes.fromJson("null"))
    }

    @Test
    fun datesReadFromMillisAndPattern() {
        // A JSON number is read as epoch milliseconds.
        assertEquals(Date(1700000000000L), moshi.fromJson(Date::class.java, "1700000000000"))
        // A string is parsed with a pattern that ends in a numeric zone offset.
        assertEquals(Date(1704164645000L), moshi.fromJson(Date::class.java, "\"2024-01-02T03:04:05+0000\""))
        val date = Date(1704164645000L)
        assertEquals(date, moshi.fromJson(Date::class.java, moshi.toJson(Date::class.java, date)))
        // A device locale with native digits still writes the ASCII digits servers read.
        val deviceLocale = Locale.getDefault()
        Locale.setDefault(Locale("fa"))
        try {
            assertTrue(moshi.toJson(Date::class.java, date).matches(Regex("\"[0-9T:+-]+\"")))
        } finally {
            Locale.setDefault(deviceLocale)
        }
    }
}
