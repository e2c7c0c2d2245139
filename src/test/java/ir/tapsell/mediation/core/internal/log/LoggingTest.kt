/*
 * Covers the Tlog logger end to end. It checks how log items reach handlers and listeners, the
 * level filter, and time-window aggregation. It also checks the logcat handler driven by
 * CoreConfig and the crash paths through the default uncaught exception handler and the SDK
 * executors. A recording handler stores each item in a thread-safe list and counts a latch down,
 * so tests can wait for items delivered from other threads. Tlog is process-wide, so tearDown
 * removes all handlers and restores the TRACE filter after every test.
 */
package ir.tapsell.mediation.core.internal.log

import android.os.Looper
import android.util.Log
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.TapsellUnhandledException
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.CoreStartup
import ir.tapsell.mediation.core.internal.TapsellLogcatHandler
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.internal.uiExecutor
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoggingTest {
    private val items = CopyOnWriteArrayList<TapsellLogger.LogItem>()
    /**
     * Starts at one and is replaced when a test must wait for more deliveries.
     */
    private var latch = CountDownLatch(1)
    private val recorder = object : LogHandler {
        override fun onLog(logItem: TapsellLogger.LogItem) {
            items.add(logItem)
            latch.countDown()
        }
    }

    @After
    fun tearDown() {
        Tlog.removeAllHandlers()
        Tlog.levelFilter = LogLevel.TRACE
    }

    @Test
    fun itemReachesHandlersAndListenerAndLevelFilterDrops() {
        val heard = mutableListOf<List<Any?>>()
        Tlog.addHandler(recorder)
        // The listener receives the level as its name string rather than the enum, as the check on
        // heard[1] shows.
        Tlog.addLogListener { message, tags, level, _, _, data -> heard.add(listOf(message, tags, level, data)) }

        Tlog.warn(LogTag.T_TAPSELL, "hello", "k" to 1)
        Tlog.info.withTag(LogTag.T_INIT).withData("a", "b").message("built").log()
        // From here on, items below WARN are dropped before handlers or listeners see them, so the
        // info call vanishes and the error call passes.
        Tlog.levelFilter = LogLevel.WARN
        Tlog.info("dropped")
        Tlog.error(LogTag.T_INIT, "kept")

        assertEquals(listOf(LogLevel.WARN, LogLevel.INFO, LogLevel.ERROR), items.map { it.level })
        assertEquals(setOf(LogTag.T_TAPSELL), items[0].tags)
        assertEquals(mapOf("k" to 1), items[0].logData)
        assertEquals(listOf("built", setOf(LogTag.T_INIT), "INFO", mapOf("a" to "b")), heard[1])
        // Listeners see exactly what handlers see: the filtered info call reaches neither.
        assertEquals(listOf("hello", "built", "kept"), heard.map { it[0] })
    }

    @Test
    fun itemsWithOneKeyInsideTheWindowComeOutAsOneAggregate() {
        val logger = TapsellLogger()
        logger.addHandler(recorder)
        // Two deliveries are awaited: one aggregate for the three items under key, and the lone
        // item under other.
        latch = CountDownLatch(2)
        // All three calls share key and land within the 200 ms window, so they are held and
        // released as one AggregatedLogItem. The block then runs on that aggregate and adds a
        // count of its 3 gathered logs.
        repeat(3) { i ->
            logger.warn.message("try $i").aggregate("key", 200, TimeUnit.MILLISECONDS) {
                it.withData("count", it.logs.size)
            }.log()
        }
        // A different key opens its own window; holding only one item, it comes out as a plain
        // item, not an aggregate.
        logger.info.message("alone").aggregate("other", 200, TimeUnit.MILLISECONDS) {}.log()

        assertTrue(latch.await(5, TimeUnit.SECONDS))
        val aggregate = items.single { it is TapsellLogger.AggregatedLogItem } as TapsellLogger.AggregatedLogItem
        assertEquals(listOf("try 0", "try 1", "try 2"), aggregate.logs.map { it.message })
        assertEquals(mapOf("count" to 3), aggregate.logData)
        assertEquals("alone", items.single { it !is TapsellLogger.AggregatedLogItem }.message)
    }

    @Test
    fun logcatHandlerWritesAtConfigLevelWithDataOnlyWhenEnabled() {
        val moshi = TapsellMoshi()
        val config = CoreConfig(moshi, TapsellStorage(moshi, RuntimeEnvironment.getApplication()))
        // The handler takes its level and data flag from config, which still changes after the
        // handler is attached.
        Tlog.addHandler(TapsellLogcatHandler(config))
        ShadowLog.clear()

        // Under the default config, DEBUG is below the logcat level, and INFO is written without
        // its data.
        Tlog.debug(LogTag.T_INIT, "below info")
        Tlog.info(LogTag.T_INIT, "at info", "k" to "v")
        // This raises the level to WARN and enables data, so the next info call is dropped and the
        // warn line gets its data map appended after two spaces.
        config.updateConfig(mapOf("logcatLogLevel" to "WARN", "logcatLogDataEnabled" to true))
        Tlog.info(LogTag.T_INIT, "below warn")
        Tlog.warn(LogTag.T_INIT, "at warn", "k" to "v")

        // Only lines whose tag starts with Adverto are kept. The expected first line has the bare
        // tag, while the second has the T_INIT tag's name appended.
        val logs = ShadowLog.getLogs().filter { it.tag.startsWith("Adverto") }
            .map { Triple(it.type, it.tag, it.msg) }
        assertEquals(
            listOf(
                Triple(Log.INFO, "Adverto", "at info"),
                Triple(Log.WARN, "Adverto Initialization", "at warn  {k=v}")
            ),
            logs
        )
    }

    @Test
    fun uncaughtSdkExceptionIsLoggedAndForwardedOtherIsOnlyForwarded() {
        val original = Thread.getDefaultUncaughtExceptionHandler()
        val forwarded = mutableListOf<Throwable>()
        try {
            Thread.setDefaultUncaughtExceptionHandler { _, e -> forwarded.add(e) }
            // setup installs the SDK handler over the one just set and chains to it, so forwarded
            // receives every throwable.
            CoreStartup.setup()
            Tlog.addHandler(recorder)
            val handler = Thread.getDefaultUncaughtExceptionHandler()!!
            // Created here, its stack trace lies inside the SDK's package, unlike foreign, whose
            // single frame is in an outside package.
            val sdk = IllegalStateException("sdk")
            val foreign = RuntimeException("app").apply {
                stackTrace = arrayOf(StackTraceElement("com.example.App", "run", "App.kt", 1))
            }

            handler.uncaughtException(Thread.currentThread(), sdk)
            handler.uncaughtException(Thread.currentThread(), foreign)

            // Both throwables are forwarded to the previous handler in order, but only the SDK one
            // is logged.
            assertEquals(listOf(sdk, foreign), forwarded)
            val item = items.single()
            assertEquals(LogLevel.WTF, item.level)
            // The logged throwable wraps the original as its cause, and the crashing thread's name
            // goes into the data.
            assertTrue(item.throwable is TapsellUnhandledException && item.throwable?.cause === sdk)
            assertEquals(Thread.currentThread().name, item.logData["Thread"])
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original)
        }
    }

    @Test
    fun taskThatThrowsOnTheExecutorsIsLogged() {
        Tlog.addHandler(recorder)
        // The task runs on the cpu thread; the latch waits for the item its failure produces.
        cpuExecutor { throw IllegalStateException("cpu boom") }
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        uiExecutor { throw IllegalStateException("ui boom") }
        // The ui task is posted to the main looper, which Robolectric runs only when idled.
        shadowOf(Looper.getMainLooper()).idle()

        // Both throws are caught and logged at WTF, each with its thread's name as data and the
        // original exception as cause.
        assertEquals(listOf("cpu", "ui thread"), items.map { it.logData["Thread"] })
        assertEquals(listOf("cpu boom", "ui boom"), items.map { it.throwable?.cause?.message })
        assertTrue(items.all { it.level == LogLevel.WTF })
    }
}
