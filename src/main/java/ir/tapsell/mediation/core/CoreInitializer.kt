/*
 * Builds the core dependency graph from a context and injects this object's fields from it. It
 * then registers the graph under "Core" in shared internal state, copies the stored app key there,
 * and passes the rest of the core start work to cpuExecutor.
 */
package ir.tapsell.mediation.core

import android.content.Context

import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.AppKeyRegisterer
import ir.tapsell.mediation.core.internal.ConfigUpdateScheduler
import ir.tapsell.mediation.core.internal.CoreComponentImpl
import ir.tapsell.mediation.core.internal.CoreInitAction
import ir.tapsell.mediation.core.internal.CoreStartup
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.TapsellLogcatHandler
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.internal.init.TapsellComponentInitializer
import ir.tapsell.mediation.core.user.UserIdProvider
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.core.utils.GoogleServicesHelper
import dagger.internal.Preconditions

class CoreInitializer : TapsellComponentInitializer() {

    /**
     * Set only by injection inside initialize; reading any of these fields earlier throws.
     */
    internal lateinit var appKeyRegisterer: AppKeyRegisterer

    internal lateinit var logHandler: TapsellLogcatHandler

    internal lateinit var workerManagerInitChecker: WorkManagerInitChecker

    internal lateinit var googleServicesHelper: GoogleServicesHelper

    internal lateinit var applicationInfoHelper: ApplicationInfoHelper

    lateinit var userIdProvider: UserIdProvider

    lateinit var tapsellConfigProvider: ConfigUpdateScheduler

    override fun initialize(context: Context) {
        val componentContext = Preconditions.checkNotNull(context)
        Preconditions.checkBuilderRequirement(componentContext, Context::class.java)
        CoreComponentImpl(componentContext)
            .also {
                // Must come first: the registerer read two steps later is a lateinit field filled
                // here.
                it.inject(this)
                CoreStartup.setup()
                TapsellInternals.registerComponent(TapsellInternals.CORE, CoreComponent::class.java, it)
                TapsellInternals.mediationAppKey = appKeyRegisterer.appKeyState.appKey
                // Runs after registration, so the start action can already find the core graph and
                // the app key.
                cpuExecutor(CoreInitAction(this))
            }
    }

}
