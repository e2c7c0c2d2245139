/*
 * Typed accessors over TapsellConfig's key-value store, each passing a default to the getter for
 * its key. The JVM name keeps Java callers on TapsellConfigKt.
 */
@file:JvmName("TapsellConfigKt")

package ir.tapsell

import ir.tapsell.internal.AppStatus
import ir.tapsell.internal.TapsellConfig
import ir.tapsell.internal.log.LogLevel
import ir.tapsell.utils.common.days

val TapsellConfig.logcatLogDataEnabled: Boolean get() = getBoolean("logcatLogDataEnabled", false)

val TapsellConfig.logcatLogLevel: LogLevel
    get() =
        this.getString("logcatLogLevel", "")
            .takeIf { it.isNotEmpty() }
            ?.let {
                // An empty string falls back to INFO, but a non-empty name that is not a LogLevel
                // constant makes valueOf throw IllegalArgumentException.
                LogLevel.valueOf(it)
            } ?: LogLevel.INFO

/**
 * Periodic config fetching is off unless the config enables it, while the user id refresh defaults
 * to on; both intervals default to one day.
 */
val TapsellConfig.configUpdateEnabled get() = getBoolean("configUpdateEnabled", false)

val TapsellConfig.configUpdateInterval get() = getTime("configUpdateInterval", days(1L))

val TapsellConfig.userIdUpdateEnabled get() = getBoolean("userIdUpdateEnabled", true)

val TapsellConfig.userIdUpdateInterval get() = getTime("userIdUpdateInterval", days(1L))

val TapsellConfig.apiBaseUrl get() = getString("apiBaseUrl", "https://sdk.adnetwork.example/")

val TapsellConfig.appStatus get() = AppStatus.fromString(getString("appStatus", "ACTIVE"))

val TapsellConfig.configId
    get() = getString(
        "id",
        "00000000-0000-0000-0000-000000000000_00000000-0000-0000-0000-000000000000_00000000-0000-0000-0000-000000000000"
    )
