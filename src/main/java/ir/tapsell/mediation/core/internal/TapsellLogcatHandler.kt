/*
 * Writes SDK log items to Android logcat, filters them by a minimum level and decides how much tag
 * and data detail to show. In development every item down to TRACE is printed with full tags and
 * data. Otherwise the config's logcat level and data flag decide what appears.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.TagToStringMapper
import ir.tapsell.mediation.core.internal.log.LogHandler
import ir.tapsell.mediation.core.internal.log.LogLevel
import ir.tapsell.mediation.core.internal.log.TapsellLogger
import ir.tapsell.mediation.core.logcatLogDataEnabled
import ir.tapsell.mediation.core.logcatLogLevel

internal class TapsellLogcatHandler(private val config: CoreConfig) : LogHandler {
    override fun onLog(logItem: TapsellLogger.LogItem) {
        // In development the threshold drops to TRACE, so no item is filtered out.
        val level = if (development()) LogLevel.TRACE else config.logcatLogLevel
        // A per-item logCatLevel overrides the item's own level, both for this filter and for
        // choosing the Log method below.
        if (level <= (logItem.logCatLevel ?: logItem.level)) {
            val tag =
                if (!development() && !config.logcatLogDataEnabled) {
                    LogTag.T_TAPSELL.value
                } else {
                    "${LogTag.T_TAPSELL.value} ${logItem.tags.joinToString(" , ", transform = TagToStringMapper).take(23)}"
                }
            val message = logItem.message

            val throwable = logItem.throwable

            // logCatForceDataInclusion lets a single item show its data even when data logging is
            // turned off.
            val messageStr =
                if (development() || config.logcatLogDataEnabled || logItem.logCatForceDataInclusion) {
                    "$message  ${logItem.logData}"
                } else {
                    message
                }
            if (throwable == null) {
                when (logItem.logCatLevel ?: logItem.level) {
                    // A null message is logged as an empty string.
                    LogLevel.TRACE -> android.util.Log.v(tag, messageStr ?: "")

                    LogLevel.DEBUG -> android.util.Log.d(tag, messageStr ?: "")

                    LogLevel.INFO -> android.util.Log.i(tag, messageStr ?: "")

                    LogLevel.WARN -> android.util.Log.w(tag, messageStr ?: "")

                    LogLevel.ERROR -> android.util.Log.e(tag, messageStr ?: "")

                    LogLevel.WTF -> android.util.Log.wtf(tag, messageStr ?: "")

                    else -> {}
                }
            } else {
                when (logItem.logCatLevel ?: logItem.level) {
                    LogLevel.TRACE -> android.util.Log.v(tag, messageStr, throwable)

                    LogLevel.DEBUG -> android.util.Log.d(tag, messageStr, throwable)

                    LogLevel.INFO -> android.util.Log.i(tag, messageStr, throwable)

                    LogLevel.WARN -> android.util.Log.w(tag, messageStr, throwable)

                    LogLevel.ERROR -> android.util.Log.e(tag, messageStr, throwable)

                    // When the message is null, the throwable-only overload of Log.wtf is used
                    // instead.
                    LogLevel.WTF ->
                        if (messageStr != null) {
                            android.util.Log.wtf(tag, messageStr, throwable)
                        } else {
                            android.util.Log.wtf(tag, throwable)
                        }

                    else -> {}
                }
            }
        }
    }
}
