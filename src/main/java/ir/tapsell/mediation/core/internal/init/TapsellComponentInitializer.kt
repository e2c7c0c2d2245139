/*
 * Base for components created by reflection; getSubComponents lists descriptors that are loaded
 * right after initialize; postInitialize runs after all of them.
 */
package ir.tapsell.mediation.core.internal.init

import android.content.Context

abstract class TapsellComponentInitializer {
    abstract fun initialize(context: Context)

    open fun getSubComponents(): List<ComponentDescriptor> {
        return emptyList()
    }

    /**
     * Runs on cpuExecutor once every component is initialized and pre-initialization is complete.
     */
    open fun postInitialize(context: Context) {}
}
