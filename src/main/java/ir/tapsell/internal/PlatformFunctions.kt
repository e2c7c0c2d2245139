/*
 * Keeps one process-wide host platform, Unknown until set, and predicates that compare against it.
 */
@file:JvmName("PlatformKt")

package ir.tapsell.internal

private var currentPlatform: Platform = Platform.Unknown

fun platform() =
    currentPlatform

fun isAndroidNative() =
    platform() == Platform.Android

fun isUnity() =
    platform() == Platform.Unity

fun isReactNative() =
    platform() == Platform.ReactNative

fun isFlutter() = platform() == Platform.Flutter

fun isCordova() = platform() == Platform.Cordova

/**
 * Names match ignoring case, so "unity" gives Unity and "foo" gives Invalid.
 */
fun setPlatform(value: String) {
    currentPlatform = Platform.values().firstOrNull { it.name.equals(value, ignoreCase = true) }
        ?: Platform.Invalid
}
