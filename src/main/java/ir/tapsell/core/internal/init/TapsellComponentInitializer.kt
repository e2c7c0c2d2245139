package ir.tapsell.core.internal.init

import android.content.Context

abstract class TapsellComponentInitializer {
    /**
     * This method is called before any of the sub-component initializers and should contain necessary set up.
     */
    abstract fun preInitialize(context: Context)

    /**
     * This method is called after all of the sub-component initializers has been called and should contain any post-initialization setup.
     */
    abstract fun postInitialize(context: Context)

    /**
     * Defaults to none. Per the comments above, their initializers run between preInitialize and
     * postInitialize.
     */
    open val subComponents: List<ComponentDescriptor>
        get() = emptyList()
}
