/*
 * Adds typed settings to CoreConfig as extension properties. Each one reads a string key through a
 * CoreConfig getter and passes the default to use when no value is set.
 */
package ir.tapsell.core

import ir.tapsell.core.internal.AppStatus
import ir.tapsell.core.internal.CoreConfig
import ir.tapsell.core.internal.log.LogLevel
import ir.tapsell.core.utils.common.Time
import ir.tapsell.core.utils.common.days

val CoreConfig.logcatLogDataEnabled: Boolean
    get() = getBoolean("logcatLogDataEnabled", false)

/**
 * An empty string means the level is unset and gives INFO. Any other value must exactly match a
 * LogLevel constant name, because valueOf throws IllegalArgumentException otherwise.
 */
val CoreConfig.logcatLogLevel: LogLevel
    get() = getString("logcatLogLevel", "").takeIf { it.isNotEmpty() }?.let {
        LogLevel.valueOf(
            it
        )
    } ?: LogLevel.INFO
val CoreConfig.configUpdateEnabled: Boolean
    get() = getBoolean("configUpdateEnabled", false)
val CoreConfig.configUpdateInterval: Time
    get() = getTime("configUpdateInterval", days(1))

val CoreConfig.userIdUpdateEnabled: Boolean
    get() = getBoolean("userIdUpdateEnabled", true)

val CoreConfig.userIdUpdateInterval: Time
    get() = getTime("userIdUpdateInterval", days(1))

val CoreConfig.apiBaseUrl: String
    get() = getString("apiBaseUrl", "https://sdk.adnetwork.example/")

/**
 * The raw string is turned into an AppStatus by AppStatus.fromString, with "ACTIVE" as the
 * default.
 */
val CoreConfig.appStatus: AppStatus
    get() = AppStatus.fromString(getString("appStatus", "ACTIVE"))

val CoreConfig.appsQueryEnabled: Boolean
    get() = getBoolean("appsQueryEnabled", true)

/**
 * This property reads the key "id", not "configId".
 */
val CoreConfig.configId: String
    get() = getString("id", "CONFIG_ID_PLACEHOLDER")
