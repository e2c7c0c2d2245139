/*
 * Runs as a no-argument function that reports pre-init completion on the core lifecycle, runs the
 * initializer's component post-initialization with the context, then reports post-init completion.
 */
package ir.tapsell.mediation.core.internal.init

import android.content.Context
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.log.Tlog

internal class PostInitializeAction(
    private val component: CoreComponent,
    private val initializer: Initializer,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        component.coreLifecycle().preInitComplete()
        Tlog.trace(LogTag.T_INIT, "Starting post initialization")
        initializer.postInitializeComponents(context)
        Tlog.info(LogTag.T_INIT, "Tapsell initialization completed")
        // Reached only if postInitializeComponents returns normally; an exception there skips this
        // signal.
        component.coreLifecycle().postInitComplete()
    }
}
