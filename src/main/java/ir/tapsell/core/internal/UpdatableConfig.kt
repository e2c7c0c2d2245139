/*
 * Contract for a config that can refresh itself and notify registered callbacks.
 */
package ir.tapsell.core.internal

interface UpdatableConfig {
    fun updateConfig()
    fun onConfigUpdate(onUpdate: () -> Unit)
}
