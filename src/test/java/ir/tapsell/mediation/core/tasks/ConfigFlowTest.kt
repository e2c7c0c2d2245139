/*
 * Runs the core's config and user-id flow under Robolectric against a local ApiServer, after setUp
 * initializes WorkManager, builds and registers a CoreComponentImpl, points apiBaseUrl at the
 * server and calls workManagerInitialized, in that order. The first test waits for a stored config
 * that carries a captured user id, then checks the server's requests and the periodic-fetch flag.
 * The other two call the tasks' doWork directly, once against a normal server and once against a
 * failing one.
 */
package ir.tapsell.mediation.core.tasks

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.ConfigCaptureScheduleFunction
import ir.tapsell.mediation.core.internal.ConfigUpdateScheduler
import ir.tapsell.mediation.core.internal.CoreComponentImpl
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.UserIdChangedLambda
import ir.tapsell.mediation.core.internal.platform
import ir.tapsell.mediation.core.internal.task.TapsellTask
import ir.tapsell.mediation.stubs.ApiServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConfigFlowTest {
    /**
     * WorkManager.getInstance in this setup returns only the instance initialized for this same
     * application context.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = ApiServer()
    private lateinit var core: CoreComponentImpl
    private lateinit var scheduler: ConfigUpdateScheduler

    @Before
    fun setUp() {
        // Runs before the core is built so that scheduled tasks find an instance; in this setup a
        // repeated call also cancels the previous test's work.
        WorkManager.initialize(context)
        core = CoreComponentImpl(context)
        // The tasks in the last two tests are built from only a context and parameters, yet their
        // results land in this core's config, which depends on this registration.
        TapsellInternals.registerComponent("Core", CoreComponent::class.java, core)
        core.tapsellConfig().updateConfig(mapOf("apiBaseUrl" to server.baseUrl))
        core.coreLifecycle().workManagerInitialized()
        scheduler = core.configUpdateSchedulerProvider.get() as ConfigUpdateScheduler
    }

    @After
    fun tearDown() = server.close()

    /**
     * Reads the states of every work under the periodic fetch's unique name; an empty list means
     * the fetch was never scheduled.
     */
    private fun periodicFetchStates() = WorkManager.getInstance(context)
        .getWorkInfosForUniqueWork("tapsell_config_fetch_task").get().map { it.state }

    @Test
    fun userIdFromServerThenConfigStoredWithItAndPeriodicFetchFollowsTheFlag() {
        val config = core.tapsellConfig()
        val storedWithUserId = CountDownLatch(1)
        core.coreLifecycle().waitForUserIdAvailability(UserIdChangedLambda(scheduler))
        config.onConfigUpdate(ConfigCaptureScheduleFunction(scheduler))
        // Counts down only for an update whose stored userId is non-empty, so a config stored
        // before the id arrives does not release the wait.
        config.onConfigUpdate { if (config.getString("userId", "").isNotEmpty()) storedWithUserId.countDown() }

        core.userIdProvider().captureUserId()
        // The user-id request and the config fetch run on WorkManager threads, hence the latch and
        // its 20-second limit.
        assertTrue(storedWithUserId.await(20, TimeUnit.SECONDS))

        val userId = core.userIdProvider().getUserId()
        assertTrue(core.coreLifecycle().isUserIdAvailable())
        assertEquals(server.userIds.values.single(), userId)
        assertTrue(server.requests.first { it.path == "/sdk/user-id" }.body.contains("\"deviceInfo\":{\"deviceOs\":\"android\""))
        val configGet = server.requests.first { it.path == "/sdk/config" }.headers
        assertEquals(listOf(userId, platform().name, "1.3.0"),
            listOf(configGet["user-id"], configGet["platform"], configGet["sdk-version-name"]))
        assertEquals("stand-in-sdk-config", config.getString("id", ""))
        assertEquals(userId, config.getString("userId", ""))
        assertFalse(core.userIdProvider().isUserIdChanged())

        // The served document enables the periodic fetch; turning the flag off cancels it.
        assertTrue(periodicFetchStates().any { !it.isFinished })
        config.updateConfig(mapOf("configUpdateEnabled" to false))
        // Exactly one work remains under the name, in the CANCELLED state, because
        // cancelUniqueWork marks each unfinished work of the name cancelled without removing it.
        assertEquals(listOf(WorkInfo.State.CANCELLED), periodicFetchStates())
    }

    @Test
    fun configFetchedBeforeAnyUserIdStoresNoIdAndSeesNoChange() {
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, 0)
        // runBlocking is needed because doWork suspends; calling it directly skips WorkManager's
        // queue, constraints and retries.
        assertTrue(runBlocking { ConfigFetchTask(context, params).doWork() } is Result.Success)
        assertEquals("stand-in-sdk-config", core.tapsellConfig().getString("id", ""))
        assertEquals("", core.tapsellConfig().getString("userId", ""))
        assertFalse(core.userIdProvider().isUserIdChanged())
    }

    @Test
    fun failingServerMakesTheTasksRetryThenGiveUp() {
        server.failWith = 503
        // Attempts count from 0, so with max 2, attempt 0 retries and attempt 1 fails, and with
        // max 6, attempt 0 retries and attempt 5 fails.
        fun params(attempt: Int, max: Int) = WorkerParameters(UUID.randomUUID(),
            Data.Builder().put(TapsellTask.DATA_MAX_ATTEMPTS_COUNT, max).build(), attempt)
        runBlocking {
            assertTrue(ConfigFetchTask(context, params(0, 2)).doWork() is Result.Retry)
            assertTrue(ConfigFetchTask(context, params(1, 2)).doWork() is Result.Failure)
            assertTrue(UserIdRequestTask(context, params(0, 6)).doWork() is Result.Retry)
            assertTrue(UserIdRequestTask(context, params(5, 6)).doWork() is Result.Failure)
        }
        assertEquals("", core.tapsellConfig().getString("id", ""))
        assertNull(core.userIdProvider().getUserId())
        assertFalse(core.coreLifecycle().isUserIdAvailable())
    }
}
