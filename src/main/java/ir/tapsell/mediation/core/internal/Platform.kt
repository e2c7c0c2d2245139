/*
 * Holds the host framework embedding the SDK in one mutable global, Unknown by default; every
 * is-check reads it.
 */
package ir.tapsell.mediation.core.internal

enum class Platform {
    Android,
    Unity,
    ReactNative,
    Flutter,
    Cordova,
    Invalid,
    Unknown;

    companion object {
        /** Case-insensitive lookup by name; [Invalid] when nothing matches. */
        inline fun fromString(value: String): Platform =
            entries.find { it.name.equals(value, ignoreCase = true) } ?: Invalid
    }
}

@JvmField
var currentPlatform: Platform = Platform.Unknown


fun platform(): Platform = currentPlatform

fun isAndroidNative(): Boolean = platform() == Platform.Android

fun isUnity(): Boolean = platform() == Platform.Unity

fun isReactNative(): Boolean = platform() == Platform.ReactNative

fun isFlutter(): Boolean = platform() == Platform.Flutter

fun isCordova(): Boolean = platform() == Platform.Cordova


/**
 * "flutter" sets Flutter and "web" sets Invalid. The string "unknown" matches Unknown, so that
 * value does not prove setPlatform never ran.
 */
fun setPlatform(value: String) {
    currentPlatform = Platform.fromString(value)
}
