/*
 * Supplies the core module's shared objects by hand and injects them into the initializer and
 * background tasks. Most accessors read a static holder and create and store the object on first
 * use; the rest delegate to a provider's companion get(). Helpers that need a Context take it from
 * ApplicationContextHolder, falling back to AppComponentHolder, so AppComponentHolder must be set
 * before the first such call unless a context is already cached. CoreConfig and TapsellMoshi live
 * in holders that tapsellConfig() and logcatLogHandler() both fill, so whichever runs first
 * creates them.
 */
package ir.tapsell.mediation.core.di

import android.content.Context
import ir.tapsell.mediation.core.CoreInitializer
import ir.tapsell.mediation.core.LogcatLogHandler
import ir.tapsell.mediation.core.LogcatLogHandlerHolder
import ir.tapsell.mediation.core.WorkManagerInitChecker
import ir.tapsell.mediation.core.WorkManagerInitCheckerProvider
import ir.tapsell.mediation.core.internal.AppKeyRegisterer
import ir.tapsell.mediation.core.internal.AppKeyState
import ir.tapsell.mediation.core.internal.AppKeyValidator
import ir.tapsell.mediation.core.internal.ConfigUpdateScheduler
import ir.tapsell.mediation.core.internal.ConfigUpdateSchedulerProvider
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.CoreConfigHolder
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.CoreLifecycleHolder
import ir.tapsell.mediation.core.internal.TapsellLogcatHandler
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.TapsellStorageProvider
import ir.tapsell.mediation.core.internal.init.InitProvider
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.internal.task.TaskSchedulerHolder
import ir.tapsell.mediation.core.moshi.MoshiHolder
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.network.RemoteDataSourceProvider
import ir.tapsell.mediation.core.network.ServiceGenerator
import ir.tapsell.mediation.core.network.ServiceGeneratorHolder
import ir.tapsell.mediation.core.network.model.DeviceInfoModelProvider
import ir.tapsell.mediation.core.network.model.DeviceInfoModelProviderFactory
import ir.tapsell.mediation.core.tasks.ConfigFetchTask
import ir.tapsell.mediation.core.tasks.UserIdRequestTask
import ir.tapsell.mediation.core.user.UserIdProvider
import ir.tapsell.mediation.core.user.UserIdProviderFactory
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.core.utils.ApplicationInfoHelperHolder
import ir.tapsell.mediation.core.utils.DeviceIdHelper
import ir.tapsell.mediation.core.utils.DeviceIdHelperHolder
import ir.tapsell.mediation.core.utils.DeviceInfoHelper
import ir.tapsell.mediation.core.utils.DeviceInfoHelperHolder
import ir.tapsell.mediation.core.utils.GoogleServicesHelper
import ir.tapsell.mediation.core.utils.ServicesHelperProvider
import okhttp3.OkHttpClient

/**
 * Hand-wired CoreComponent. Each accessor returns the object already in its static holder or
 * provider. If there is none, it creates the object and stores it, so repeated calls and other
 * providers share one instance.
 */
internal class CoreComponentImpl : CoreComponent {
    override fun context(): Context {
        // Only reads AppComponentHolder when no context has been cached. In that case it must be
        // set, or this throws NullPointerException.
        return ApplicationContextHolder.instance ?: AppComponentHolder.instance!!.context.also {
            ApplicationContextHolder.instance = it
        }
    }

    /**
     * A null holder means first use, so a new CoreLifecycle is built and stored; later calls
     * return that same object.
     */
    override fun coreLifecycle(): CoreLifecycle {
        return CoreLifecycleHolder.instance ?: CoreLifecycle().also {
            CoreLifecycleHolder.instance = it
        }
    }

    override fun tapsellMoshi(): TapsellMoshi {
        // The wrapper stored here is the one tapsellConfig() and logcatLogHandler() reuse, and
        // whichever of the three runs first creates it.
        return MoshiHolder.instance ?: TapsellMoshi().also {
            MoshiHolder.instance = it
        }
    }

    override fun okhttpClient(): OkHttpClient {
        // Delegates to the provider's companion, so whether one client is reused is decided there,
        // not in this class.
        return OkHttpClientProvider.Companion.get()
    }

    override fun tapsellStorage(): TapsellStorage {
        return TapsellStorageProvider.Companion.get()
    }

    override fun serviceGenerator(): ServiceGenerator {
        // Uses the client cached by OkHttpClientProvider, so every generated service goes through
        // the same interceptors and dispatcher.
        return ServiceGeneratorHolder.instance ?: ServiceGenerator(OkHttpClientProvider.get())
            .also {
                ServiceGeneratorHolder.instance = it
            }
    }

    override fun taskScheduler(): TaskScheduler {
        return TaskSchedulerHolder.Companion.get()
    }

    /**
     * This helper and the two device helpers below take the application context. They fill the
     * context holder if it is empty.
     */
    override fun applicationInfoHelper(): ApplicationInfoHelper {
        return ApplicationInfoHelperHolder.instance ?: ApplicationInfoHelper(
            ApplicationContextHolder.instance ?: AppComponentHolder.instance!!.context.also {
                ApplicationContextHolder.instance = it
            }
        ).also { ApplicationInfoHelperHolder.instance = it }
    }

    override fun googleServicesHelper(): GoogleServicesHelper {
        return ServicesHelperProvider.Companion.get()
    }

    override fun deviceInfoHelper(): DeviceInfoHelper {
        // Built only once; the context it receives is resolved the same way as in
        // applicationInfoHelper().
        return DeviceInfoHelperHolder.instance ?: DeviceInfoHelper(
            ApplicationContextHolder.instance ?: AppComponentHolder.instance!!.context.also {
                ApplicationContextHolder.instance = it
            }
        ).also { DeviceInfoHelperHolder.instance = it }
    }

    override fun deviceIdHelper(): DeviceIdHelper {
        // Same once-only creation and context fallback as the other two device-side helpers.
        return DeviceIdHelperHolder.instance ?: DeviceIdHelper(
            ApplicationContextHolder.instance ?: AppComponentHolder.instance!!.context.also {
                ApplicationContextHolder.instance = it
            }
        ).also { DeviceIdHelperHolder.instance = it }
    }

    /**
     * Reuses the shared Moshi instance. The config stored here is the same one logcatLogHandler()
     * picks up.
     */
    override fun tapsellConfig(): CoreConfig {
        return CoreConfigHolder.instance ?: CoreConfig(
            MoshiHolder.instance ?: TapsellMoshi().also {
                MoshiHolder.instance = it
            },
            TapsellStorageProvider.Companion.get()
        ).also { CoreConfigHolder.instance = it }
    }

    override fun tapsellConfigProvider(): ConfigUpdateScheduler {
        return ConfigUpdateSchedulerProvider.Companion.get()
    }

    override fun workManagerInitChecker(): WorkManagerInitChecker {
        return WorkManagerInitCheckerProvider.Companion.get()
    }

    override fun userIdProvider(): UserIdProvider {
        return UserIdProviderFactory.Companion.get()
    }

    override fun deviceInfoModelProvider(): DeviceInfoModelProvider {
        return DeviceInfoModelProviderFactory.Companion.get()
    }

    override fun logcatLogHandler(): LogcatLogHandler {
        // Builds the CoreConfig inline instead of calling tapsellConfig(), but through the same
        // holder. If tapsellConfig() ran first, its config is reused here; if this runs first, the
        // config stored here is what tapsellConfig() later returns.
        return LogcatLogHandlerHolder.instance ?: LogcatLogHandler(
            CoreConfigHolder.instance ?: CoreConfig(
                MoshiHolder.instance ?: TapsellMoshi().also {
                    MoshiHolder.instance = it
                },
                TapsellStorageProvider.Companion.get()
            ).also { CoreConfigHolder.instance = it }
        ).also { LogcatLogHandlerHolder.instance = it }
    }

    override fun inject(initializer: CoreInitializer) {
        // A new AppKeyRegisterer and AppKeyState are made on each call. The helper passed in is
        // the cached one, the same object assigned to applicationInfoHelper below, as long as the
        // holder is not reset between the two calls.
        initializer.appKeyRegisterer =
            AppKeyRegisterer(AppKeyState(applicationInfoHelper(), AppKeyValidator()))
        // A new TapsellLogcatHandler wraps the shared config on each call; it is separate from the
        // LogcatLogHandler cached by logcatLogHandler().
        initializer.logHandler = TapsellLogcatHandler(tapsellConfig())
        // The remaining fields come from this component's accessors, so the initializer gets
        // whatever those accessors return: the cached objects for holder-backed ones and the
        // provider results for the rest.
        initializer.workerManagerInitChecker = workManagerInitChecker()
        initializer.googleServicesHelper = googleServicesHelper()
        initializer.applicationInfoHelper = applicationInfoHelper()
        initializer.userIdProvider = userIdProvider()
        initializer.tapsellConfigProvider = tapsellConfigProvider()
    }

    // InitProvider has no field to fill here.
    override fun inject(provider: InitProvider) {}

    override fun inject(task: UserIdRequestTask) {
        // Only the network courier is set. It comes straight from RemoteDataSourceProvider rather
        // than through an accessor on this component.
        task.networkCourier = RemoteDataSourceProvider.get()
    }

    /**
     * Unlike the user-id task, this task also needs the config scheduler. It is taken from
     * tapsellConfigProvider() so the cached instance is injected.
     */
    override fun inject(task: ConfigFetchTask) {
        // Same courier source as the user-id task.
        task.networkCourier = RemoteDataSourceProvider.get()
        task.configProvider = tapsellConfigProvider()
    }
}
