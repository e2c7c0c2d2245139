package ir.tapsell.mediation.core.utils.common

import java.util.concurrent.TimeUnit
import kotlin.math.pow

fun Long.millis() = Time(this, TimeUnit.MILLISECONDS)

fun Long.seconds() = Time(this, TimeUnit.SECONDS)

fun Long.minutes() = Time(this, TimeUnit.MINUTES)

fun Long.hours() = Time(this, TimeUnit.HOURS)

fun Long.days() = Time(this, TimeUnit.DAYS)

fun nowMillis() = System.currentTimeMillis()

fun now() = Time(nowMillis(), TimeUnit.MILLISECONDS)

/**
 * Yields base^count seconds, truncated to Long; 2.secondsExponentialBackoff(3) is 8 seconds, and
 * count 0 gives 1 second.
 */
fun Int.secondsExponentialBackoff(count: Int) =
    Time(this.toDouble().pow(count).toLong(), TimeUnit.SECONDS)
