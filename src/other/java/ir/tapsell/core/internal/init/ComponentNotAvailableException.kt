/*
 * Thrown when a named Tapsell component cannot be obtained; the name appears in the message.
 */
package ir.tapsell.core.internal.init

import ir.tapsell.core.internal.TapsellException

class ComponentNotAvailableException(component: String)
    : TapsellException("Could not obtain Tapsell component $component")
