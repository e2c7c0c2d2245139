package ir.tapsell.mediation.example

import androidx.work.WorkManager
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.init.InitProvider
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.stubs.ApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The host's part, as an app and Android do it: the app's manifest (src/test/AndroidManifest.xml)
 * carries the app key and the library's provider; the API server stand-in runs on this machine and
 * the stored apiBaseUrl setting points at it; Android creates InitProvider; the background work runs.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHostApp {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val context = RuntimeEnvironment.getApplication()
        ApiServer().use { server ->
            val storage = TapsellStorage(TapsellMoshi(), context)
            CoreConfig(TapsellMoshi(), storage).updateConfig(mapOf("apiBaseUrl" to server.baseUrl))
            Thread.sleep(1000) // the storage writes in one debounced commit
            WorkManager.initialize(context)
            Robolectric.setupContentProvider(InitProvider::class.java, "${context.packageName}.tapsellmediationinitprovider")

            val core = TapsellInternals.requireComponent(CoreComponent::class.java)
            val done = CountDownLatch(1)
            core.coreLifecycle().waitForConfigFetchResult { done.countDown() }
            println("config fetched: ${done.await(30, TimeUnit.SECONDS)}")
            Thread.sleep(1000)

            val stored = TapsellStorage(TapsellMoshi(), context)
            val config = CoreConfig(TapsellMoshi(), stored)
            println("user id stored: ${core.userIdProvider().getUserId()}")
            println("config keys stored: ${config.getString("id", "")} / logcatLogLevel=${config.getString("logcatLogLevel", "")}, userId=${config.getString("userId", "")}")
            server.requests.forEach { println("server saw: ${it.method} ${it.path} user-id=${it.headers["user-id"]}") }
        }
    }
}
