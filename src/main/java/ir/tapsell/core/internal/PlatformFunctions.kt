/*
 * Holds the process-wide current platform, which is Unknown until setPlatform runs, and checks it
 * against each platform.
 */
@file:JvmName("PlatformKt")

package ir.tapsell.core.internal

import ir.tapsell.core.internal.Platform.*

internal var currentPlatform: Platform = Unknown
internal fun platform() = currentPlatform
internal fun isAndroidNative() = platform() == Android
internal fun isUnity() = platform() == Unity
internal fun isReactNative() = platform() == ReactNative
internal fun isFlutter() = platform() == Flutter
internal fun isCordova() = platform() == Cordova

/**
 * Names are matched ignoring case, so "flutter" gives Flutter and an unmatched string gives
 * Invalid.
 */
internal fun setPlatform(value: String) {
    currentPlatform = Platform.values().firstOrNull { it.name.equals(value, true) } ?: Invalid
}
