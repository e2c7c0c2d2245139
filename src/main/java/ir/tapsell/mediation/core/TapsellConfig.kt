/*
 * Reads typed core settings from CoreConfig by key, each passing a fixed default to the config
 * getter.
 */
package ir.tapsell.mediation.core

import ir.tapsell.mediation.core.internal.AppStatus
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.log.LogLevel
import ir.tapsell.mediation.core.utils.common.days

val CoreConfig.logcatLogDataEnabled
    get() = getBoolean("logcatLogDataEnabled", false)

/**
 * An empty value, which is also the default, gives INFO; any other string must exactly match a
 * LogLevel constant name, or valueOf throws IllegalArgumentException.
 */
val CoreConfig.logcatLogLevel
    get() = getString("logcatLogLevel", "")
        .takeIf { it.isNotEmpty() }
        ?.let { LogLevel.valueOf(it) }
        ?: LogLevel.INFO


val CoreConfig.configUpdateEnabled
    get() = getBoolean("configUpdateEnabled", false)

/**
 * Intervals default to one day, built with the days helper.
 */
val CoreConfig.configUpdateInterval
    get() = getTime("configUpdateInterval", days(1))

val CoreConfig.userIdUpdateEnabled
    get() = getBoolean("userIdUpdateEnabled", true)

val CoreConfig.userIdUpdateInterval
    get() = getTime("userIdUpdateInterval", days(1))

val CoreConfig.apiBaseUrl
    get() = getString("apiBaseUrl", "https://sdk.adverto.example/")

val CoreConfig.appStatus
    get() = AppStatus.fromString(getString("appStatus", "ACTIVE"))

val CoreConfig.appsQueryEnabled
    get() = getBoolean("appsQueryEnabled", true)

val CoreConfig.configId
    get() = getString("id", "68441e2311108355f40d6b57_685ed98f94b874566969c098")
