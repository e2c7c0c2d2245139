/*
 * The mediation app key read from the manifest, by its format; each kind keeps the key as given.
 */
package ir.tapsell.mediation.core.internal

internal sealed class MediationAppKey(val key: String)

internal class UuidAppKey(key: String) : MediationAppKey(key)

internal class HexAppKey(key: String) : MediationAppKey(key)

internal class AlphaAppKey(key: String) : MediationAppKey(key)
