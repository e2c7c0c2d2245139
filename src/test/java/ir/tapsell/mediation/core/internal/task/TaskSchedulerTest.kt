/*
 * Runs real WorkManager work under Robolectric to check how TaskScheduler turns task options into
 * work requests and how task results map to work states. Options and Periodic supply fixed ids,
 * policies, backoff and a 3-attempt limit. Counting and Callback are workers whose behaviour is
 * set through the companion's shared fields, which ready() resets before initializing WorkManager
 * and running the readiness check. Tests enqueue work, then poll the unique work's states with
 * waitUntil, because the work runs on WorkManager's own threads.
 */
package ir.tapsell.mediation.core.internal.task

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkInfo.State
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import ir.tapsell.mediation.core.WorkManagerInitAction
import ir.tapsell.mediation.core.WorkManagerInitChecker
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.task.CoroutineTapsellTask.TaskResult as Outcome
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.utils.common.Time
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class TaskSchedulerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val lifecycle = CoreLifecycle()
    private val scheduler = TaskScheduler(context, lifecycle, TapsellStorage(TapsellMoshi(), context))

    /**
     * Every instance requires a connected network, backs off by 100 ms and allows at most 3
     * attempts; id and policy may be null.
     */
    class Options(
        private val id: String?, private val policy: ExistingWorkPolicy?, private val task: KClass<*>,
        private val backoff: BackoffPolicy = BackoffPolicy.EXPONENTIAL
    ) : OneTimeTaskOptions() {
        override fun task() = task
        override fun taskId() = id
        override fun existingWorkPolicy() = policy
        override fun networkType() = NetworkType.CONNECTED
        override fun backoffPolicy() = backoff
        override fun backoffDelay() = Time(100, TimeUnit.MILLISECONDS)
        override fun maxAttemptsCount() = 3
    }

    class Periodic : PeriodicTaskOptions() {
        override fun task() = Counting::class
        override fun taskId() = "periodic"
        override fun repeatInterval() = Time(50, TimeUnit.MILLISECONDS)
        override fun flexibilityTime() = Time(10, TimeUnit.MILLISECONDS)
        override fun networkType() = NetworkType.NOT_REQUIRED
        override fun backoffPolicy() = BackoffPolicy.LINEAR
        override fun backoffDelay() = Time(50, TimeUnit.MILLISECONDS)
        override fun maxAttemptsCount() = 3
    }

    /** Records each run and answers with [outcome]; [gate] holds it running until released. */
    class Counting(context: Context, params: WorkerParameters) : CoroutineTapsellTask("Counting", context, params) {
        /**
         * runAttemptCount starts at 0, so three tries record 0, 1, 2. The gate lets a test keep
         * the work RUNNING.
         */
        override suspend fun perform(): Outcome {
            attempts += runAttemptCount
            gate.await()
            return outcome
        }

        override fun onMaximumRetriesReached() { maxReached++ }
    }

    /** Answers through the TaskResult callbacks from another thread. */
    class Callback(context: Context, params: WorkerParameters) : BasicTapsellTask("Callback", context, params) {
        override fun perform(result: TaskResult) {
            // The answer comes from a new thread after perform has returned, so the work's result
            // can only come from the callback.
            Thread { if (outcome == Outcome.Retry) result.retry() else result.success() }.start()
        }

        override fun onMaximumRetriesReached() { maxReached++ }
    }

    /**
     * WorkManager builds the workers itself, so the test reaches them only through these static
     * fields. They are volatile because worker threads read and write them.
     */
    companion object {
        val attempts = CopyOnWriteArrayList<Int>()
        @Volatile var outcome: Outcome = Outcome.Success
        @Volatile var gate = CountDownLatch(0)
        @Volatile var maxReached = 0
    }

    private fun ready() {
        // Shared fields are reset first; a gate with count 0 lets perform return at once.
        attempts.clear(); outcome = Outcome.Success; gate = CountDownLatch(0); maxReached = 0
        WorkManager.initialize(context)
        // Runs the readiness check now that WorkManager is initialised, which lets the scheduler's
        // requests through.
        WorkManagerInitAction(WorkManagerInitChecker(lifecycle, context))()
    }

    private fun infos(name: String) = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get()

    private fun states(name: String) = infos(name).map { it.state }

    /**
     * Polls every 10 ms for up to 5 seconds, then fails with timed out if the condition still does
     * not hold.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue("timed out", condition())
    }

    @Test
    fun taskResultBecomesWorkResult() {
        ready()
        scheduler.scheduleTask(Options("ok", null, Counting::class))
        waitUntil { states("ok") == listOf(State.SUCCEEDED) }
        outcome = Outcome.Failure()
        scheduler.scheduleTask(Options("failing", null, Counting::class))
        // A Failure result maps to FAILED without any retry.
        waitUntil { states("failing") == listOf(State.FAILED) }
        outcome = Outcome.Success
        scheduler.scheduleTask(Options("callback", null, Callback::class))
        waitUntil { states("callback") == listOf(State.SUCCEEDED) }
        // The two zeros come from the success run and the failure run, one attempt each at index
        // 0; Callback records nothing in attempts.
        assertEquals(listOf(0, 0), attempts) // a failure is not retried
    }

    @Test
    fun retryBacksOffUntilAttemptLimitThenFails() {
        ready()
        outcome = Outcome.Retry
        val start = System.currentTimeMillis()
        scheduler.scheduleTask(Options("retry", ExistingWorkPolicy.REPLACE, Counting::class))
        waitUntil { states("retry") == listOf(State.FAILED) }
        assertTrue(System.currentTimeMillis() - start >= 300) // 100 ms, then 200 ms
        // Three attempts, indexed 0 to 2, and onMaximumRetriesReached is called once when the
        // limit is hit instead of a fourth try.
        assertEquals(listOf(0, 1, 2), attempts)
        assertEquals(1, maxReached)
        // Callback retrying with linear backoff hits the same limit, raising maxReached to 2.
        scheduler.scheduleTask(Options("callback", null, Callback::class, BackoffPolicy.LINEAR))
        waitUntil { states("callback") == listOf(State.FAILED) }
        assertEquals(2, maxReached)
        // The failed work's WorkInfo reports a run attempt count of 2.
        assertEquals(2, infos("callback").single().runAttemptCount)
    }

    @Test
    fun uniqueNamesHonourKeepAppendAndReplace() {
        ready()
        gate = CountDownLatch(1)
        // The gate is closed, so this run stays RUNNING while the next policies are tried against
        // it.
        scheduler.scheduleTask(Options("u", ExistingWorkPolicy.KEEP, Counting::class))
        waitUntil { states("u") == listOf(State.RUNNING) }
        // KEEP adds nothing while unfinished work exists under the name.
        scheduler.scheduleTask(Options("u", ExistingWorkPolicy.KEEP, Counting::class))
        assertEquals(listOf(State.RUNNING), states("u"))
        // APPEND chains a new request after the running one, and it stays BLOCKED until its
        // predecessor finishes.
        scheduler.scheduleTask(Options("u", ExistingWorkPolicy.APPEND, Counting::class))
        assertEquals(listOf(State.RUNNING, State.BLOCKED), states("u"))
        gate.countDown()
        // Opening the gate lets both finish in order, each a separate Counting run.
        waitUntil { states("u") == listOf(State.SUCCEEDED, State.SUCCEEDED) }
        assertEquals(2, attempts.size)

        // A fresh gate for the REPLACE case; the two SUCCEEDED entries give way to the single new
        // request.
        gate = CountDownLatch(1)
        scheduler.scheduleTask(Options("u", ExistingWorkPolicy.REPLACE, Counting::class))
        waitUntil { states("u") == listOf(State.RUNNING) }
        val replaced = infos("u").single().id
        // REPLACE cancels the running Counting work and enqueues Callback, so the replaced id
        // disappears from the name's work list.
        scheduler.scheduleTask(Options("u", ExistingWorkPolicy.REPLACE, Callback::class))
        waitUntil { states("u") == listOf(State.SUCCEEDED) }
        assertTrue(infos("u").none { it.id == replaced })
        // Releases the cancelled worker, which is still blocked on the gate.
        gate.countDown()
    }

    @Test
    fun periodicTaskRepeatsUntilCancelled() {
        ready()
        // Runs repeat until cancelled; waitUntil looks for at least three recorded runs.
        scheduler.schedulePeriodicTask(Periodic())
        waitUntil { attempts.size >= 3 }
        // cancelTask takes the task id that served as the unique work name.
        scheduler.cancelTask("periodic")
        assertEquals(listOf(State.CANCELLED), states("periodic"))
        val runs = attempts.size
        // A 200 ms wait spans several intervals after cancelling, yet no further run is recorded.
        Thread.sleep(200)
        assertEquals(runs, attempts.size)
    }

    @Test
    fun nothingReachesWorkManagerBeforeTheReadinessCheckPasses() {
        // Shared fields are reset without ready(), so WorkManager has not been initialised yet.
        attempts.clear(); outcome = Outcome.Success; gate = CountDownLatch(0)
        // WorkManager.getInstance throws here: had the scheduler called it, this would throw too.
        scheduler.scheduleTask(Options("early", null, Counting::class))
        WorkManagerInitAction(WorkManagerInitChecker(lifecycle, context))() // fails, retries later
        // WorkManager is initialised only after the failed check; right after this nothing has
        // been enqueued, and the request goes through once a later check passes.
        WorkManager.initialize(context)
        assertEquals(emptyList<State>(), states("early"))
        waitUntil { states("early") == listOf(State.SUCCEEDED) }
    }

    @Test
    fun networkConstraintHoldsWorkUntilConnected() {
        ready()
        // The active network is saved so it can be restored later.
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        val network = manager.activeNetworkInfo
        // Reports a disconnected Wi-Fi network, so the CONNECTED constraint keeps the work
        // ENQUEUED.
        connectivity.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
        )
        scheduler.scheduleTask(Options("net", null, Counting::class))
        Thread.sleep(300)
        assertEquals(listOf(State.ENQUEUED), states("net"))
        // Restoring the saved network satisfies the constraint, and the work runs.
        connectivity.setActiveNetworkInfo(network)
        waitUntil { states("net") == listOf(State.SUCCEEDED) }
    }
}
