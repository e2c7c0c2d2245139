/*
 * Contract for a config that can refresh and accept an update callback.
 */
package ir.tapsell.mediation.core.internal

interface UpdatableConfig {
    fun updateConfig()
    fun onConfigUpdate(onUpdate: () -> Unit)
}
