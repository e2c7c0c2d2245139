/*
 * Starts the core module in two phases. preInitialize builds the module and a CoreComponentImpl
 * and registers it as "Core". postInitialize relies on that lateinit component and wires up
 * logging, the WorkManager check, advertising info and the install source. It then sets up
 * fetching of the user id and the config. Each periodic task is scheduled once from the current
 * config and again on every config update.
 */
package ir.tapsell

import android.content.Context
import ir.tapsell.di.CoreComponent
import ir.tapsell.gdpr.PrivacySettingsProvider
import ir.tapsell.internal.TapsellInternals
import ir.tapsell.internal.cpuExecutor
import ir.tapsell.internal.init.TapsellComponentInitializer
import ir.tapsell.internal.log.Tlog
import ir.tapsell.tasks.ConfigFetchTask
import ir.tapsell.tasks.UserIdRequestTask

class CoreInitializer : TapsellComponentInitializer() {
    private lateinit var coreComponent: CoreComponentImpl
    override fun preInitialize(context: Context) {
        CoreModuleHolder.coreModule = CoreModule(context)
        coreComponent = CoreComponentImpl()
        CoreStartup.initialize()
        TapsellInternals.registerComponent(
            "Core",
            CoreComponent::class.java,
            coreComponent
        )
    }

    override fun postInitialize(context: Context) {
        Tlog.addHandler(coreComponent.logcatLogHandler())
        // Hands the WorkManager init check to the CPU executor together with CHECK_DELAY.
        cpuExecutor(
            WorkManagerInitChecker.CHECK_DELAY,
            WorkManagerInitTask(coreComponent.workManagerInitChecker())
        )
        coreComponent.advertisingInfoProvider().initialize()
        // A null installer name becomes an empty string, which isUserConsentApproved treats as a
        // non-Play-Store install and so approves.
        PrivacySettingsProvider.registerInstallationSource(
            coreComponent.applicationInfoHelper()
                .getInstallerPackageName().orEmpty()
        )

        // Use the stored user id if there is one, otherwise request it
        val userIdSession = UserIdSessionHolder.get()
        // With a stored id, availability is reported at once; otherwise a one-time request is
        // scheduled to obtain an id.
        if (userIdSession.userInfoHolder.userId != null) {
            userIdSession.coreLifecycle.userIdAvailable()
        } else {
            userIdSession.taskScheduler.scheduleTask(UserIdRequestTask.OneTimeOptions)
        }
        if (userIdSession.tapsellConfig.userIdUpdateEnabled) {
            userIdSession.taskScheduler.schedulePeriodicTask(
                UserIdRequestTask.PeriodicOptions(userIdSession.tapsellConfig.userIdUpdateInterval)
            )
        } else {
            // Cancels by task name, so this string has to match the name that the periodic user id
            // task is scheduled under.
            userIdSession.taskScheduler.cancelTask("tapsell_user_id_fetch_task")
        }
        // Runs again on every config update, so toggling userIdUpdateEnabled starts or cancels the
        // periodic job and a new interval reaches the scheduler.
        userIdSession.tapsellConfig.onConfigUpdate {
            if (userIdSession.tapsellConfig.userIdUpdateEnabled) {
                userIdSession.taskScheduler.schedulePeriodicTask(
                    UserIdRequestTask.PeriodicOptions(userIdSession.tapsellConfig.userIdUpdateInterval)
                )
            } else {
                userIdSession.taskScheduler.cancelTask("tapsell_user_id_fetch_task")
            }
        }

        val configProvider = coreComponent.tapsellConfigProvider()
        if (configProvider.tapsellConfig.configUpdateEnabled) {
            configProvider.taskScheduler.schedulePeriodicTask(
                ConfigFetchTask.PeriodicOptions(configProvider.tapsellConfig.configUpdateInterval)
            )
        } else {
            configProvider.taskScheduler.cancelTask("tapsell_config_fetch_task")
        }
        // Queues a one-time config fetch for when the user id becomes available.
        configProvider.coreLifecycle.waitForUserIdAvailability {
            configProvider.taskScheduler.scheduleTask(ConfigFetchTask.OneTimeOptions)
        }
        configProvider.tapsellConfig.onConfigUpdate {
            if (configProvider.tapsellConfig.configUpdateEnabled) {
                configProvider.taskScheduler.schedulePeriodicTask(
                    ConfigFetchTask.PeriodicOptions(configProvider.tapsellConfig.configUpdateInterval)
                )
            } else {
                configProvider.taskScheduler.cancelTask("tapsell_config_fetch_task")
            }
        }
        // Also scheduled right away, so a config fetch does not have to wait for the user id.
        configProvider.taskScheduler.scheduleTask(ConfigFetchTask.OneTimeOptions)
    }
}
