/*
 * Immutable duration that keeps its amount in the unit it was built with, but compares, hashes,
 * prints and does arithmetic in milliseconds, so seconds(1) equals millis(1000). Top-level
 * builders wrap a count in one unit, now() reads the wall clock as a Time, and the backoff helper
 * derives retry delays.
 */
package ir.tapsell.mediation.core.utils.common

import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * TimeUnit conversions truncate toward coarser units and saturate at the Long limits.
 */
open class Time(val time: Long, val timeUnit: TimeUnit) {

    constructor(time: Int, timeUnit: TimeUnit) : this(time.toLong(), timeUnit)

    fun toMillis(): Long = timeUnit.toMillis(time)

    fun toSeconds(): Long = timeUnit.toSeconds(time)

    fun toMinutes(): Long = timeUnit.toMinutes(time)

    fun toHours(): Long = timeUnit.toHours(time)

    fun toDays(): Long = timeUnit.toDays(time)

    override fun toString(): String {
        return toMillis().toString()
    }

    override fun equals(other: Any?): Boolean {
        return other is Time && toMillis() == other.toMillis()
    }

    override fun hashCode(): Int {
        return toMillis().hashCode()
    }

    /**
     * Sum and difference always come back in milliseconds, whatever units the operands use.
     */
    operator fun plus(other: Time): Time {
        return Time(toMillis() + other.toMillis(), TimeUnit.MILLISECONDS)
    }

    operator fun minus(other: Time): Time {
        return Time(toMillis() - other.toMillis(), TimeUnit.MILLISECONDS)
    }

    operator fun compareTo(other: Time): Int {
        return toMillis().compareTo(other.toMillis())
    }

    /**
     * Keeps the original unit, unlike plus and minus.
     */
    fun abs(): Time {
        return Time(Math.abs(time), timeUnit)
    }

    /**
     * Splits the millisecond total into days down to milliseconds and skips zero parts. For
     * example, 90061001 ms gives "1 days 1 hours 1 minutes 1 seconds 1 milliseconds", and a
     * negative total gives an empty string.
     */
    fun bestRepresentation(): String {
        val millisPerSecond = 1000L
        val millisPerMinute = 60L * millisPerSecond
        val millisPerHour = 60L * millisPerMinute
        val millisPerDay = 24L * millisPerHour
        val duration: Long = toMillis()
        if (duration == 0L) return "0"
        var s = ""
        val days = (duration / millisPerDay)
        if (days > 0) s += "$days days"
        val dayRemainder = (duration % millisPerDay)
        val hours = dayRemainder / millisPerHour
        if (hours > 0) s += " $hours hours"
        val hourRemainder = dayRemainder % millisPerHour
        val minutes = hourRemainder / millisPerMinute
        if (minutes > 0) s += " $minutes minutes"
        val minuteRemainder = hourRemainder % millisPerMinute
        val seconds = minuteRemainder / millisPerSecond
        if (seconds > 0) s += " $seconds seconds"
        val milliseconds = minuteRemainder % millisPerSecond
        if (milliseconds > 0) s += " $milliseconds milliseconds"
        return s
    }
}

fun millis(time: Long) = Time(time, TimeUnit.MILLISECONDS)

fun seconds(time: Long) = Time(time, TimeUnit.SECONDS)

fun minutes(time: Long) = Time(time, TimeUnit.MINUTES)

fun hours(time: Long) = Time(time, TimeUnit.HOURS)

fun days(time: Long) = Time(time, TimeUnit.DAYS)

fun nowMillis() = System.currentTimeMillis()

fun now() = Time(nowMillis(), TimeUnit.MILLISECONDS)

/**
 * Raises the receiver to the power count and reads the result as seconds. For example,
 * 2.secondsExponentialBackoff(3) is 8 seconds, and a count of 0 gives 1 second.
 */
fun Int.secondsExponentialBackoff(count: Int) =
    Time(this.toDouble().pow(count).toLong(), TimeUnit.SECONDS)
