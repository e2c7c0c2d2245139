/*
 * Base for components created by reflection; getSubComponents lists descriptors that are loaded
 * right after initialize.
 */
package ir.tapsell.mediation.core.internal.init

import android.content.Context

abstract class TapsellComponentInitializer {
    abstract fun initialize(context: Context)

    open fun getSubComponents(): List<ComponentDescriptor> {
        return emptyList()
    }
}
