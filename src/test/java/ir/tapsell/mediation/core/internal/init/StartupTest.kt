/*
 * Drives SDK start-up end to end through InitProvider under Robolectric, editing the app's
 * manifest metadata to choose the key and the auto-init flag. Before each start, reset clears
 * process-wide state by reflection: the Initializer flag, both TapsellInternals maps and any
 * logcat handler on Tlog. It then initializes WorkManager. After the provider starts, tests check
 * what got registered, logged and enqueued. Lifecycle stages are awaited by turning their
 * callbacks into a latch, and SDK logs are captured by a LogHandler into a list guarded by its own
 * lock.
 */
package ir.tapsell.mediation.core.internal.init

import android.content.Context
import android.os.Bundle
import androidx.work.WorkManager
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.AlphaAppKey
import ir.tapsell.mediation.core.internal.AppKeyState
import ir.tapsell.mediation.core.internal.AppKeyValidator
import ir.tapsell.mediation.core.internal.HexAppKey
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.TapsellLogcatHandler
import ir.tapsell.mediation.core.internal.UuidAppKey
import ir.tapsell.mediation.core.internal.log.LogHandler
import ir.tapsell.mediation.core.internal.log.TapsellLogger
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val logs = mutableListOf<String>()
    /**
     * onLog may be called from start-up threads, so the list is only touched under its lock. Each
     * entry joins the message and the throwable's message, so either one can be matched.
     */
    private val logListener = object : LogHandler {
        override fun onLog(logItem: TapsellLogger.LogItem) {
            synchronized(logs) { logs += "${logItem.message} ${logItem.throwable?.message}" }
        }
    }

    @Before
    fun setUp() {
        reset()
        Tlog.addHandler(logListener)
    }

    @After
    fun tearDown() {
        Tlog.removeHandler(logListener)
    }

    /** Initializer, TapsellInternals and Tlog are process-wide: each start gets a fresh process. */
    private fun reset() {
        // setBoolean takes null as its receiver, so initialized is read as a static field on the
        // Initializer class.
        Initializer::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        listOf("_components", "_namedComponents").forEach {
            (TapsellInternals::class.java.getDeclaredField(it).apply { isAccessible = true }.get(TapsellInternals) as MutableMap<*, *>).clear()
        }
        // Only logcat handlers are removed, so logListener stays attached when reset runs again
        // inside a test.
        Tlog.logHandlers.filterIsInstance<TapsellLogcatHandler>().forEach(Tlog::removeHandler)
        // Done before the provider starts, as a host app would, so WorkManager calls made during
        // start-up find an instance.
        WorkManager.initialize(context)
    }

    private fun metaData(edit: Bundle.() -> Unit) {
        val info = shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!
        // A copy of the existing metadata is edited and set back, so keys already present stay
        // unless the block overrides them.
        info.metaData = Bundle(info.metaData ?: Bundle()).apply(edit)
    }

    /**
     * Creates InitProvider under the given authority and runs its onCreate, where start-up is
     * triggered in these tests.
     */
    private fun startProvider() = Robolectric.setupContentProvider(
        InitProvider::class.java, "ir.tapsell.mediation.example.tapsellmediationinitprovider"
    )

    private fun core() = TapsellInternals.getComponent(CoreComponent::class.java)

    /**
     * Passes a callback that counts a one-shot latch down, then fails the test unless it fires
     * within 10 seconds; used with method references such as waitForPreInit.
     */
    private fun await(wait: (() -> Unit) -> Unit) {
        val latch = CountDownLatch(1)
        wait { latch.countDown() }
        assertTrue(latch.await(10, TimeUnit.SECONDS))
    }

    /**
     * get() blocks on the returned future, so the list reflects work already enqueued under that
     * unique name.
     */
    private fun uniqueWork(name: String) = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get()

    @Test
    fun providerWithValidKeyStartsTheCore() {
        startProvider()

        val core = core()!!
        assertSame(core, TapsellInternals.getComponentByName<CoreComponent>("Core"))
        // No metadata is edited in this test, so the key comes from the app's own metadata. The
        // cast fails unless that 24-character hex string was recognised as a HexAppKey and kept as
        // given.
        assertEquals("0123456789abcdef01234567", (TapsellInternals.mediationAppKey as HexAppKey).key)
        await(core.coreLifecycle()::waitForPreInit)
        await(core.coreLifecycle()::waitForPostInit)
        assertTrue(Tlog.logHandlers.any { it is TapsellLogcatHandler })
        // The WorkManager check passes only because the host initialized WorkManager; the tasks
        // waiting on it are then handed over.
        await(core.coreLifecycle()::waitForWorkManagerInit)
        // Both one-time tasks are enqueued only after the WorkManager check passes; an empty list
        // would mean scheduling never ran.
        assertTrue(uniqueWork("tapsell_user_id_fetch_one_time_task").isNotEmpty())
        assertTrue(uniqueWork("tapsell_one_time_config_fetch_task").isNotEmpty())
    }

    @Test
    fun autoInitFalseStartsNothing() {
        metaData { putBoolean("ir.tapsell.mediation.AUTO_INIT", false) }
        startProvider()

        assertNull(core())
        assertTrue(ShadowLog.getLogsForTag("Adverto").any { it.msg.contains("auto-initialization disabled") })
    }

    @Test
    fun missingBlankOrMalformedKeyIsLoggedAndTheCoreStartWorkDoesNotRun() {
        // Each key is paired with the log text its rejection should produce: null means the key is
        // absent, a blank string is invalid, and the padded string breaks the alpha format.
        val cases = mapOf(
            null to "Unable to find mediation app key",
            " " to "Invalid mediation app key",
            // 70 letters, but "u" is outside a-t.
            "abcdefghijklmnopqrstu".padEnd(70, 'a') to "Invalid mediation app key",
        )
        // Each case needs a fresh start, because Initializer skips a second initialize while its
        // flag is set.
        cases.forEach { (key, reason) ->
            reset()
            metaData { putString("ir.tapsell.mediation.APPLICATION_KEY", key) }
            synchronized(logs) { logs.clear() }
            startProvider()

            // The start action would have run on the same single thread before post-init.
            await(core()!!.coreLifecycle()::waitForPostInit)
            // The key is used as the assertion message, so a failing case names itself.
            assertTrue("$key", synchronized(logs) { logs.any { it.contains(reason) } })
            // No logcat handler is added and no config fetch is enqueued, so the work that follows
            // a valid key is skipped. The core itself still comes up far enough to reach
            // post-init.
            assertFalse(Tlog.logHandlers.any { it is TapsellLogcatHandler })
            assertTrue(uniqueWork("tapsell_one_time_config_fetch_task").isEmpty())
        }
    }

    @Test
    fun keyFormatsAreCheckedInOrderAndAnAlphaKeyIsKeptAsGiven() {
        val uuid = "123e4567-e89b-12d3-a456-426614174000"
        metaData { putString("ir.tapsell.mediation.APPLICATION_KEY", uuid) }
        // AppKeyState is built directly, without starting the provider; a UUID-shaped key must
        // come out as a UuidAppKey.
        assertEquals(uuid, (AppKeyState(ApplicationInfoHelper(context), AppKeyValidator()).appKey as UuidAppKey).key)

        // The 20 letters a to t, repeated four times to 80 and cut to 70 characters, so every
        // letter is in the alpha set and the key is kept unchanged.
        val alpha = "abcdefghijklmnopqrst".repeat(4).take(70)
        metaData { putString("ir.tapsell.mediation.APPLICATION_KEY", alpha) }
        assertEquals(alpha, (AppKeyState(ApplicationInfoHelper(context), AppKeyValidator()).appKey as AlphaAppKey).key)
    }

    @Test
    fun secondInitializeDoesNothing() {
        startProvider()
        val core = core()

        // A direct second call after the provider start: the same CoreComponent instance must
        // remain registered, and the skip message goes to logcat.
        Initializer.initialize(context)

        assertSame(core, core())
        assertTrue(ShadowLog.getLogsForTag("Adverto").any { it.msg == "Tapsell already initialized, skipping." })
    }
}
