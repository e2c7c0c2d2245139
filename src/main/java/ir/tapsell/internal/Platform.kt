/*
 * Lists host frameworks; setPlatform uses Invalid for an unmatched name, and Unknown means no name
 * was set.
 */
package ir.tapsell.internal

enum class Platform {
    Android,
    Unity,
    ReactNative,
    Flutter,
    Cordova,
    Invalid,
    Unknown;

    companion object
}
