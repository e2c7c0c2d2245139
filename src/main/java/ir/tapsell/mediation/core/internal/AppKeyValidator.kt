/*
 * Handed to AppKeyState beside the application info; the key's formats are checked there.
 */
package ir.tapsell.mediation.core.internal

internal class AppKeyValidator
