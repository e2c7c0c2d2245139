// Stand-in for androidx.work's ListenableWorker, CoroutineWorker and WorkerParameters (WorkManager library).
package androidx.work

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

class WorkerParameters internal constructor(val id: UUID, val inputData: Data, val runAttemptCount: Int)

/**
 * The context is dropped here, so this stub has no applicationContext, unlike the WorkManager
 * library's worker.
 */
abstract class ListenableWorker(appContext: Context, private val params: WorkerParameters) {
    val id: UUID get() = params.id
    val inputData: Data get() = params.inputData
    val runAttemptCount: Int get() = params.runAttemptCount

    abstract fun startWork(): ListenableFuture<Result>

    abstract class Result internal constructor() {
        class Success : Result()
        class Failure : Result()
        class Retry : Result()

        companion object {
            @JvmStatic fun success(): Result = Success()
            @JvmStatic fun failure(): Result = Failure()
            @JvmStatic fun retry(): Result = Retry()
        }
    }
}

abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {
    abstract suspend fun doWork(): Result

    final override fun startWork(): ListenableFuture<Result> = CallbackToFutureAdapter.getFuture { completer ->
        CoroutineScope(Dispatchers.Default).launch {
            try {
                completer.set(doWork())
            } catch (e: Throwable) {
                completer.setException(e)
            }
        }
    }
}
