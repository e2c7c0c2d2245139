/*
 * Runs the core start-up steps against a CoreInitializer when invoked as a no-argument function.
 * It adds the log handler first, then starts the worker-manager check, gathers device and user
 * details, and sets up config fetching: a periodic task or its cancellation, listeners for user-id
 * and config changes, and one immediate fetch task.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.CoreInitializer
import ir.tapsell.mediation.core.getConfigUpdateEnabled
import ir.tapsell.mediation.core.getConfigUpdateInterval
import ir.tapsell.mediation.core.gdpr.PrivacySettingsProvider
import ir.tapsell.mediation.core.internal.log.Tlog

class CoreInitAction(private val initializer: CoreInitializer) : () -> Unit {
    override fun invoke(): Unit = with(initializer) {
        Tlog.addHandler(logHandler)
        cpuExecutor(WorkerManagerInitChecker.executor, WorkerManagerInitRunnable(workerManagerInitChecker))
        googleServicesHelper.fetchInfo()
        PrivacySettingsProvider.registerInstallationSource(
            applicationInfoHelper.getInstallerPackageName().orEmpty()
        )
        userIdProvider.captureUserId()
        with(tapsellConfigProvider) {
            if (config.getConfigUpdateEnabled()) {
                scheduler.schedulePeriodicTask(
                    ConfigFetchPeriodicTask(
                        config.getConfigUpdateInterval()
                    )
                )
            } else {
                // Cancelling by task name stops any periodic fetch already scheduled under that
                // name once updates are turned off.
                scheduler.cancelTask("tapsell_config_fetch_task")
            }
            userIdProvider.waitForUserIdAvailability(UserIdChangedLambda(this@with))
            config.onConfigUpdate(ConfigCaptureScheduleFunction(this@with))
            scheduler.scheduleTask(ConfigFetchTaskOptions.scheduleOptions)
        }
    }
}
