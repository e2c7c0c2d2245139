/*
 * Lowercases a nullable string with US locale rules, passing null through.
 */
package ir.tapsell.mediation.core.utils.common

import java.util.Locale

fun String?.toLowerCase(): String? {
    return this?.lowercase(Locale.US)
}
