/*
 * The host platforms; Invalid and Unknown mark an unmatched or unset value.
 */
package ir.tapsell.core.internal

enum class Platform {
    Android, Unity, ReactNative, Flutter, Cordova, Invalid, Unknown;

    companion object
}
