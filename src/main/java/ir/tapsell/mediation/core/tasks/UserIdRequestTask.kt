/*
 * Fetches the user id as a coroutine task. It injects its repository from the core component and
 * asks for the id, and on success hands it to the core component's user id provider; a failed
 * fetch returns Retry without logging.
 */
package ir.tapsell.mediation.core.tasks

import android.content.Context
import androidx.work.WorkerParameters
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.ConfigRepository
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.task.CoroutineTapsellTask

internal class UserIdRequestTask(context: Context, workerParameters: WorkerParameters) :
    CoroutineTapsellTask("UserIdRequest", context, workerParameters) {


    companion object {
        const val TASK_ID = "tapsell_user_id_fetch_task"
    }

    lateinit var networkCourier: ConfigRepository

    override suspend fun perform(): TaskResult {
        val coreComponent =
            TapsellInternals.getComponent(CoreComponent::class.java)
                ?: throw TapsellException("Error trying to retrieve Core instance in user id request task")
        // This must run before networkCourier is read, since that field is lateinit and is set
        // only by injection.
        coreComponent.inject(this)
        val result = networkCourier.fetchUserId()
        return if (result.isSuccess) {
            coreComponent.userIdProvider().updateUserId(result.getOrThrow())
            TaskResult.Success
        } else {
            TaskResult.Retry
        }
    }
}
