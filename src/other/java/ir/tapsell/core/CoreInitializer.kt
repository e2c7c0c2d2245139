/*
 * Builds and starts the SDK core in two phases. preInitialize creates the core and network
 * modules, stores them in their holders, builds the component, calls ModuleRegistry.setUp and
 * registers the component under "Core". postInitialize then uses that component to attach logging,
 * start background checks, record the installer and set up config fetching. coreComponent is
 * lateinit and is assigned only in preInitialize, so postInitialize must run after it or the first
 * access throws UninitializedPropertyAccessException.
 */
package ir.tapsell.core

import android.content.Context

import ir.tapsell.core.di.CoreComponent
import ir.tapsell.core.gdpr.PrivacySettingsProvider
import ir.tapsell.core.internal.TapsellInternals
import ir.tapsell.core.internal.cpuExecutor
import ir.tapsell.core.internal.init.TapsellComponentInitializer
import ir.tapsell.core.internal.log.Tlog
import ir.tapsell.core.tasks.ConfigFetchTask

internal class CoreInitializer : TapsellComponentInitializer() {
    lateinit var coreComponent: CoreComponentImpl
    override fun preInitialize(context: Context) {
        val coreModule = CoreModule(context)
        CoreModuleHolder.module = coreModule

        val networkModule = NetworkModule()
        NetworkModuleHolder.module = networkModule

        coreComponent = CoreComponentImpl()

        ModuleRegistry.setUp()

        TapsellInternals.registerComponent(
            name = "Core",
            componentClass = CoreComponent::class.java,
            component = coreComponent,
        )
    }

    override fun postInitialize(context: Context) {
        // The logcat handler is added before any later step, so messages those steps log to Tlog
        // can reach it.
        coreComponent.logcatLogHandler().run {
            Tlog.addHandler(this)
        }
        coreComponent.run {
            cpuExecutor(
                WorkManagerInitChecker.executorKey,
                WorkManagerInitRunnable(this.workManagerInitChecker())
            )
            googleServicesHelper().fetchInfo()
            val installerPackageName =
                applicationInfoHelper().getInstallerPackageName().orEmpty()
            // A missing installer name becomes an empty string, which is not the Play store
            // package. So while the user's consent is UNKNOWN, isUserConsentApproved returns true.
            PrivacySettingsProvider.registerInstallationSource(installerPackageName)
            UserIdCapturer.instance().captureUserId()
        }
        coreComponent.tapsellConfigProvider().let { configRuntime ->
            if (configRuntime.config.configUpdateEnabled) {
                configRuntime.taskScheduler.schedulePeriodicTask(
                    ConfigFetchTask.Periodic(
                        configRuntime.config.configUpdateInterval
                    )
                )
            } else {
                // With config updates disabled, no periodic fetch is scheduled and the task with
                // this name is cancelled instead.
                configRuntime.taskScheduler.cancelTask("tapsell_config_fetch_task")
            }
            // Both listeners are registered before the immediate fetch below is scheduled.
            configRuntime.userIdProvider.waitForUserIdAvailability(
                ConfigUserIdAvailableTask(
                    configRuntime
                )
            )
            configRuntime.config.onConfigUpdate(
                ConfigUpdateTask(
                    configRuntime
                )
            )

            // The one-off fetch is scheduled whether or not configUpdateEnabled is set.
            configRuntime.taskScheduler.scheduleTask(ConfigFetchTask.Immediate)
        }
    }
}
