/*
 * Declares the core dependency graph, which is built from a Context that the first method returns.
 * Its provision methods hand the module's shared services to code holding the graph. Its inject
 * methods fill the lateinit fields of the initializer, the two background tasks and the init
 * provider.
 */
package ir.tapsell.mediation.core.di

import android.content.Context

import ir.tapsell.mediation.core.CoreInitializer
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.NetworkInterceptors
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.init.InitProvider
import ir.tapsell.mediation.core.internal.init.TapsellModuleComponent
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.network.ServiceGenerator
import ir.tapsell.mediation.core.network.model.DeviceInfoModelProvider
import ir.tapsell.mediation.core.tasks.ConfigFetchTask
import ir.tapsell.mediation.core.tasks.UserIdRequestTask
import ir.tapsell.mediation.core.user.UserIdProvider
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.core.utils.DeviceIdHelper
import ir.tapsell.mediation.core.utils.DeviceInfoHelper
import ir.tapsell.mediation.core.utils.GoogleServicesHelper
import dagger.Component

import okhttp3.OkHttpClient

/**
 * Adds the bindings of the NetworkInterceptors module to this graph.
 */
@Component(modules = [NetworkInterceptors::class])
internal interface CoreComponent : TapsellModuleComponent {

    fun context(): Context

    fun coreLifecycle(): CoreLifecycle

    fun tapsellMoshi(): TapsellMoshi

    fun okhttpClient(): OkHttpClient

    fun tapsellStorage(): TapsellStorage

    fun serviceGenerator(): ServiceGenerator

    fun taskScheduler(): TaskScheduler

    fun applicationInfoHelper(): ApplicationInfoHelper

    fun googleServicesHelper(): GoogleServicesHelper

    fun deviceInfoHelper(): DeviceInfoHelper

    fun deviceIdHelper(): DeviceIdHelper

    /**
     * Returns the CoreConfig that the setting extension properties read from.
     */
    fun tapsellConfig(): CoreConfig

    fun userIdProvider(): UserIdProvider

    fun deviceInfoModelProvider(): DeviceInfoModelProvider

    /**
     * Each inject call fills the target's injectable fields; CoreInitializer calls its overload
     * before reading any of them.
     */
    fun inject(initializer: CoreInitializer)

    fun inject(task: UserIdRequestTask)

    fun inject(task: ConfigFetchTask)

    fun inject(provider: InitProvider)
}
