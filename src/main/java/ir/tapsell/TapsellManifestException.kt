/*
 * Declares a TapsellException subclass that only passes its message to the parent constructor.
 */
package ir.tapsell

import ir.tapsell.internal.TapsellException

class TapsellManifestException(message: String) : TapsellException(message)
