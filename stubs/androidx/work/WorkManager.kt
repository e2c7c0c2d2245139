// Stand-in for androidx.work.WorkManager (WorkManager library): runs enqueued work for real on its own threads.
package androidx.work

import android.content.Context
import android.net.ConnectivityManager
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class WorkInfo internal constructor(val id: UUID, val state: State, val runAttemptCount: Int) {
    enum class State {
        ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED, CANCELLED;

        val isFinished: Boolean get() = this == SUCCEEDED || this == FAILED || this == CANCELLED
    }
}

class WorkContinuation internal constructor(private val action: () -> Unit) {
    fun enqueue() = action()
}

class WorkManager private constructor(private val context: Context) {
    private inner class Work(val request: WorkRequest) {
        @Volatile var state = WorkInfo.State.ENQUEUED
        var attempt = 0
        var future: ScheduledFuture<*>? = null
        var next: Work? = null
    }

    private val works = ArrayList<Work>()
    private val unique = HashMap<String, MutableList<Work>>()

    fun enqueue(request: WorkRequest) = synchronized(this) { start(Work(request)) }

    fun beginUniqueWork(name: String, policy: ExistingWorkPolicy, request: OneTimeWorkRequest) =
        WorkContinuation { enqueueUnique(name, policy, request) }

    @Synchronized
    private fun enqueueUnique(name: String, policy: ExistingWorkPolicy, request: OneTimeWorkRequest) {
        val named = unique.getOrPut(name) { ArrayList() }
        val last = named.lastOrNull()
        when {
            policy == ExistingWorkPolicy.KEEP && named.any { !it.state.isFinished } -> return
            policy == ExistingWorkPolicy.APPEND && last != null -> {
                // Runs after the last work of the name succeeds; fails or is cancelled with it.
                val work = Work(request).also { named += it; works += it }
                when (last.state) {
                    WorkInfo.State.SUCCEEDED -> start(work)
                    WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> work.state = last.state
                    else -> { work.state = WorkInfo.State.BLOCKED; last.next = work }
                }
            }
            else -> replace(named, request)
        }
    }

    @Synchronized
    fun enqueueUniquePeriodicWork(name: String, policy: ExistingPeriodicWorkPolicy, request: PeriodicWorkRequest) {
        val named = unique.getOrPut(name) { ArrayList() }
        if (policy == ExistingPeriodicWorkPolicy.KEEP && named.any { !it.state.isFinished }) return
        replace(named, request)
    }

    @Synchronized
    fun cancelUniqueWork(name: String) {
        unique[name]?.forEach(::cancel)
    }

    @Synchronized
    fun getWorkInfosForUniqueWork(name: String): ListenableFuture<List<WorkInfo>> {
        val infos = unique[name].orEmpty().map { WorkInfo(it.request.id, it.state, it.attempt) }
        return CallbackToFutureAdapter.getFuture { it.set(infos) }
    }

    private fun replace(named: MutableList<Work>, request: WorkRequest) {
        named.forEach(::cancel)
        named.clear()
        named += Work(request).also(::start)
    }

    private fun start(work: Work) {
        if (work !in works) works += work
        work.state = WorkInfo.State.ENQUEUED
        schedule(work, 0L)
    }

    private fun schedule(work: Work, delayMillis: Long) {
        work.future = executor.schedule({ run(work) }, delayMillis, TimeUnit.MILLISECONDS)
    }

    private fun cancel(work: Work) {
        if (work.state.isFinished) return
        work.state = WorkInfo.State.CANCELLED
        // A running worker is not stopped here, whereas the WorkManager library signals it to
        // stop; finish later ignores its result.
        work.future?.cancel(false)
    }

    private fun run(work: Work) {
        val request = work.request
        synchronized(this) {
            if (work.state != WorkInfo.State.ENQUEUED) return
            // Held until the network constraint is met, checked again every second.
            if (request.constraints.requiredNetworkType == NetworkType.CONNECTED && !isConnected()) {
                return schedule(work, 1000L)
            }
            work.state = WorkInfo.State.RUNNING
        }
        try {
            val worker = request.workerClass.getDeclaredConstructor(Context::class.java, WorkerParameters::class.java)
                .newInstance(context, WorkerParameters(request.id, request.inputData, work.attempt))
            val future = worker.startWork()
            future.addListener({ finish(work, runCatching { future.get() }.getOrElse { ListenableWorker.Result.failure() }) }, executor)
        } catch (e: Exception) {
            finish(work, ListenableWorker.Result.failure())
        }
    }

    @Suppress("DEPRECATION")
    private fun isConnected() =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    @Synchronized
    private fun finish(work: Work, result: ListenableWorker.Result) {
        if (work.state != WorkInfo.State.RUNNING) return
        val request = work.request
        when {
            result is ListenableWorker.Result.Retry -> {
                work.attempt++
                work.state = WorkInfo.State.ENQUEUED
                val delay = request.backoffDelayMillis
                // Exponential backoff doubles with each attempt (30 s, 60 s, 120 s from the
                // default base) and, unlike in the WorkManager library, is not capped at five
                // hours.
                schedule(work, if (request.backoffPolicy == BackoffPolicy.LINEAR) delay * work.attempt
                    else delay shl minOf(work.attempt - 1, 30))
            }
            request is PeriodicWorkRequest -> {
                work.attempt = 0
                work.state = WorkInfo.State.ENQUEUED
                schedule(work, request.intervalMillis)
            }
            else -> {
                work.state = if (result is ListenableWorker.Result.Success) WorkInfo.State.SUCCEEDED else WorkInfo.State.FAILED
                val next = work.next ?: return
                if (work.state == WorkInfo.State.SUCCEEDED) return start(next)
                var dependent: Work? = next
                while (dependent != null) {
                    dependent.state = work.state
                    dependent = dependent.next
                }
            }
        }
    }

    companion object {
        private val executor = Executors.newScheduledThreadPool(2) { Thread(it, "WorkManager").apply { isDaemon = true } }

        @Volatile
        private var instance: WorkManager? = null

        /**
         * What the real library's start-up initializer does for the app; a host that runs without
         * it (Robolectric) calls this. A later call (a new app, as each Robolectric test is)
         * cancels the earlier instance's work and replaces it.
         */
        @JvmStatic
        @Synchronized
        fun initialize(context: Context) {
            // The WorkManager library throws IllegalStateException on a second initialize instead.
            instance?.let { old -> synchronized(old) { old.works.forEach(old::cancel) } }
            instance = WorkManager(context.applicationContext)
        }

        /** Throws IllegalStateException until initialize is called for this app. */
        @JvmStatic
        fun getInstance(context: Context): WorkManager =
            instance?.takeIf { it.context == context.applicationContext }
                ?: throw IllegalStateException("WorkManager is not initialized properly.")
    }
}
