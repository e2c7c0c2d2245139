/*
 * Runs the core start-up steps against a CoreInitializer when invoked as a no-argument function.
 * It adds the log handler first, then starts the worker-manager check, gathers device and user
 * details, and sets up config fetching: a periodic task or its cancellation, listeners for user-id
 * and config changes, and one immediate fetch task.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.CoreInitializer
import ir.tapsell.mediation.core.WorkManagerInitAction
import ir.tapsell.mediation.core.WorkManagerInitChecker
import ir.tapsell.mediation.core.configUpdateEnabled
import ir.tapsell.mediation.core.configUpdateInterval
import ir.tapsell.mediation.core.gdpr.PrivacySettingsProvider
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.tasks.ConfigFetchOptions

class CoreInitAction(private val initializer: CoreInitializer) : () -> Unit {
    override fun invoke(): Unit = with(initializer) {
        Tlog.addHandler(logHandler)
        cpuExecutor(WorkManagerInitChecker.RETRY_DELAY, WorkManagerInitAction(workerManagerInitChecker))
        googleServicesHelper.fetchInfo()
        PrivacySettingsProvider.registerInstallationSource(
            applicationInfoHelper.getInstallerPackageName().orEmpty()
        )
        userIdProvider.captureUserId()
        with(tapsellConfigProvider) {
            if (tapsellConfig.configUpdateEnabled) {
                taskScheduler.schedulePeriodicTask(
                    ConfigFetchOptions(
                        tapsellConfig.configUpdateInterval
                    )
                )
            } else {
                // Cancelling by task name stops any periodic fetch already scheduled under that
                // name once updates are turned off.
                taskScheduler.cancelTask("tapsell_config_fetch_task")
            }
            coreLifecycle.waitForUserIdAvailability(UserIdChangedLambda(this@with))
            tapsellConfig.onConfigUpdate(ConfigCaptureScheduleFunction(this@with))
            taskScheduler.scheduleTask(ConfigFetchTaskOptions.INSTANCE)
        }
    }
}
