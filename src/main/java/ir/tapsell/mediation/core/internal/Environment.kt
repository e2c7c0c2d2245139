/*
 * Names release channels; toString gives the lowercase name, so BETA prints as "beta".
 */
package ir.tapsell.mediation.core.internal

import java.util.Locale

enum class Environment {
    DEVELOPMENT,
    ALPHA,
    BETA,
    STABLE;

    override fun toString(): String {
        return name.lowercase(Locale.getDefault())
    }
}
