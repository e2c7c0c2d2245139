/*
 * Runs one SDK config fetch as a coroutine task. perform injects its two lateinit fields from the
 * core component, then asks the repository for the config. On success it stores a copy tagged with
 * the current user id; on failure it logs and returns Retry. Either way the core lifecycle is told
 * that the fetch has finished.
 */
package ir.tapsell.mediation.core.tasks

import android.content.Context
import androidx.work.WorkerParameters
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.ConfigRepository
import ir.tapsell.mediation.core.internal.ConfigUpdateScheduler
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.task.CoroutineTapsellTask

class ConfigFetchTask(context: Context, workerParameters: WorkerParameters) :
    CoroutineTapsellTask("ConfigFetch", context, workerParameters) {

    companion object {
        private const val PERIODIC_TASK_ID = "tapsell_config_fetch_task"
        private const val ONE_SHOT_TASK_ID = "tapsell_one_time_config_fetch_task"
    }

    internal lateinit var networkCourier: ConfigRepository

    lateinit var configProvider: ConfigUpdateScheduler

    override suspend fun perform(): TaskResult {
        val coreComponent =
            TapsellInternals.getComponent(CoreComponent::class.java)
                ?: throw TapsellException("Error trying to retrieve Core instance in config fetch task")
        // Fills networkCourier and configProvider; reading either before this line throws, because
        // both are lateinit.
        coreComponent.inject(this)
        val result = networkCourier.fetchSdkConfig()
        val e = result.exceptionOrNull()
        return if (e == null) {
            val config = result.getOrThrow()
            Tlog.debug(
                LogTag.T_CONFIG,
                "New SDK config was retrieved successfully.",
                "Config" to config,
            )
            // The stored config also carries the current user id
            @Suppress("UNCHECKED_CAST")
            val configWithUserId = config.toMutableMap() as MutableMap<String, Any>
            // toMutableMap builds a new map, so the fetched result is left untouched; a "userId"
            // key sent by the server is overwritten here, and a null id is stored as an empty
            // string.
            configWithUserId["userId"] = configProvider.userIdProvider.getUserId().orEmpty()
            configProvider.tapsellConfig.updateConfig(configWithUserId)
            configProvider.coreLifecycle.configFetchResultCompleted()
            TaskResult.Success
        } else {
            Tlog.error(LogTag.T_CONFIG, "Failure trying to get SDK config. Scheduling a retry.", e)
            // This is called on failure too, so the lifecycle hears of every finished attempt, not
            // only the successful ones.
            configProvider.coreLifecycle.configFetchResultCompleted()
            TaskResult.Retry
        }
    }
}
