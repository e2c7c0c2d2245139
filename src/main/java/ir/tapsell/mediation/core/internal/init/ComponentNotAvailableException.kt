/*
 * Signals that a requested Tapsell component could not be obtained, and names it in the message.
 */
package ir.tapsell.mediation.core.internal.init

import ir.tapsell.mediation.core.internal.TapsellException

class ComponentNotAvailableException(component: String) :
    TapsellException("Could not obtain Tapsell component $component")
