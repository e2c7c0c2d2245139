/*
 * Writes SDK log items to Android Logcat when their level passes the configured threshold. In
 * development mode the threshold drops to TRACE and tags and log data are always shown. Otherwise
 * `config.logcatLogLevel` sets the threshold, and `config.logcatLogDataEnabled` controls whether
 * tags and data are added. The item's level then picks the matching `android.util.Log` call, with
 * or without the throwable.
 */
package ir.tapsell.mediation.core

import android.util.Log
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.development
import ir.tapsell.mediation.core.internal.log.LogHandler
import ir.tapsell.mediation.core.internal.log.LogLevel
import ir.tapsell.mediation.core.internal.log.TapsellLogger

internal class LogcatLogHandler(val config: CoreConfig) : LogHandler {
    override fun onLog(logItem: TapsellLogger.LogItem) {
        // Development mode forces the lowest threshold so every item is printed.
        val level = if (development()) LogLevel.TRACE else config.logcatLogLevel
        // A non-null `logCatLevel` overrides the item's general level for both filtering and
        // choosing the Log call.
        val mappedLevel = logItem.logCatLevel ?: logItem.level
        // The item is dropped when the threshold compares greater than its level.
        if (level > mappedLevel) {
            return
        }

        val tag = if (
            !development() &&
            !config.logcatLogDataEnabled
        ) {
            LogTag.T_TAPSELL.value
        } else {
            // The tags are joined and then cut to 23 characters. For example, "INIT , ADS ,
            // NETWORK" (20 chars) is kept whole, while longer joins lose their tail.
            val tags = logItem.tags.joinToString(" , ", transform = TagToStringMapper)
                .take(23)

            "${LogTag.T_TAPSELL.value} $tags"
        }

        var msg: String? = logItem.message
        val throwable = logItem.throwable
        // `logCatForceDataInclusion` lets one item show its data even when data logging is off. A
        // null message appears as "null" in the template, so `msg` is non-null after this.
        if (development() ||
            config.logcatLogDataEnabled ||
            logItem.logCatForceDataInclusion
        ) {
            msg = "$msg  ${logItem.logData}"
        }
        if (throwable == null) {
            // Without a throwable, a null message is sent as an empty string. Levels other than
            // these six print nothing.
            when (mappedLevel) {
                LogLevel.TRACE -> {
                    msg = msg ?: ""
                    Log.v(tag, msg)
                }

                LogLevel.DEBUG -> {
                    msg = msg ?: ""
                    Log.d(tag, msg)
                }

                LogLevel.INFO -> {
                    msg = msg ?: ""
                    Log.i(tag, msg)
                }

                LogLevel.WARN -> {
                    msg = msg ?: ""
                    Log.w(tag, msg)
                }

                LogLevel.ERROR -> {
                    msg = msg ?: ""
                    Log.e(tag, msg)
                }

                LogLevel.WTF -> {
                    msg = msg ?: ""
                    Log.wtf(tag, msg)
                }

                else -> {}
            }
        } else {
            when (mappedLevel) {
                LogLevel.TRACE -> {
                    Log.v(tag, msg, throwable)
                }

                LogLevel.DEBUG -> {
                    Log.d(tag, msg, throwable)
                }

                LogLevel.INFO -> {
                    Log.i(tag, msg, throwable)
                }

                LogLevel.WARN -> {
                    Log.w(tag, msg, throwable)
                }

                LogLevel.ERROR -> {
                    Log.e(tag, msg, throwable)
                }

                LogLevel.WTF -> {
                    // With a throwable and no message, the throwable-only `wtf` overload is used.
                    if (msg == null) {
                        Log.wtf(tag, throwable)
                    } else {
                        Log.wtf(tag, msg, throwable)
                    }
                }

                else -> {}
            }
        }
    }


}
