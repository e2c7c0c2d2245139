/*
 * Gives CoreInitializer the AppKeyState whose key it registers in TapsellInternals.
 */
package ir.tapsell.mediation.core.internal

internal class AppKeyRegisterer(val appKeyState: AppKeyState)
