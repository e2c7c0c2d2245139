/*
 * Unit tests, run on the plain JVM, for core helpers: CoreLifecycle waits, including a two-thread
 * race between a wait and its completion, the multi-step states, the cacheable delegates, and
 * callBy, which routes a Retrofit call's outcome to a success or a failure callback. The Retrofit
 * test answers from an OkHttp interceptor, so no server is involved.
 */
package ir.tapsell.mediation.core.utils

import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.utils.common.MultiStepLifecycleState
import ir.tapsell.mediation.core.utils.common.NetworkFailureResponseException
import ir.tapsell.mediation.core.utils.common.callBy
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import java.io.IOException
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlin.properties.Delegates

class HelpersTest {

    @Test
    fun lifecycleWaitRunsOnceItsStateCompletesAndAtOnceWhenComplete() {
        val lifecycle = CoreLifecycle()
        var runs = 0
        lifecycle.waitForUserIdAvailability { runs++ }
        lifecycle.preInitComplete()
        assertEquals(0, runs)
        lifecycle.userIdAvailable()
        // A second completion of the same state does not run the waiter again, so runs stays at 1.
        lifecycle.userIdAvailable()
        assertEquals(1, runs)
        // A wait on a state that is already complete runs at once, which takes runs to 2.
        lifecycle.waitForUserIdAvailability { runs++ }
        assertEquals(2, runs)

        var preInit = false
        lifecycle.waitForPreInit { preInit = true }
        assertTrue(preInit)
        assertFalse(lifecycle.isPostInitComplete())
    }

    @Test
    fun lifecycleWaitRacingItsCompletionOnAnotherThreadStillRuns() {
        // A completion between the wait's check and its subscription used to be lost: once in
        // some thousand rounds, as the start-up's wait for post-init on the cpu thread.
        val rounds = 100_000
        var lifecycle = CoreLifecycle()
        // The barrier action runs once both threads arrive and before either is released, so every
        // round races a fresh wait against a fresh completion.
        val barrier = CyclicBarrier(2) { lifecycle = CoreLifecycle() }
        val completer = thread { repeat(rounds) { barrier.await(); lifecycle.postInitComplete() } }
        // Atomic because the action may run on the completer thread.
        val runs = AtomicInteger()
        // A run lost in any round would leave the count below rounds.
        repeat(rounds) { barrier.await(); lifecycle.waitForPostInit { runs.incrementAndGet() } }
        completer.join()
        assertEquals(rounds, runs.get())
    }

    @Test
    fun multiStepStatesWaitForTheirStepOrForAll() {
        val state = MultiStepLifecycleState(listOf("a", "b"))
        val done = mutableListOf<String>()
        state.wait("a") { done += "a" }
        state.wait { done += "all" }
        state.complete("a")
        assertEquals(listOf("a"), done)
        state.complete("b")
        assertEquals(listOf("a", "all"), done)

        val holder = MultiStepActionStateHolder(2)
        var result: Boolean? = null
        // After onSuccess(0) and onFailure(0) the waiter has not run; onSuccess(1) then gives
        // true, so the later failure of index 0 did not count.
        holder.wait { result = it }
        holder.onSuccess(0)
        holder.onFailure(0)
        assertEquals(null, result)
        holder.onSuccess(1)
        assertEquals(true, result)
    }

    @Test
    fun cacheableRecomputesOnlyWhenSourceOrKeysChange() {
        var source = 1
        var transforms = 0
        // Source 1 gives 10, computed once over two reads; after source becomes 2, the next read
        // recomputes and gives 20.
        val value by Delegates.cacheable(sourceProvider = { source }, transformer = { s: Int -> transforms++; s * 10 })
        assertEquals(10, value)
        assertEquals(10, value)
        assertEquals(1, transforms)
        source = 2
        assertEquals(20, value)
        assertEquals(2, transforms)

        var key = "a"
        var creations = 0
        // keyProvider returns a new array on each read, yet creations stays at 1, so keys are
        // compared by content; changing key to b creates the value again.
        val keyed by Delegates.cacheable(keyProvider = { arrayOf(key, 1) }, creator = { creations++; "v$key" })
        assertEquals("va", keyed)
        assertEquals("va", keyed)
        assertEquals(1, creations)
        key = "b"
        assertEquals("vb", keyed)
        assertEquals(2, creations)
    }

    interface Api {
        @GET("ok") fun ok(): Call<String>
        @GET("missing") fun missing(): Call<String>
        @GET("down") fun down(): Call<String>
    }

    @Test
    fun callByMapsRetrofitCallToSuccessOrFailure() {
        val down = IOException("down")
        // Answers by path without a network: /down throws the IOException, /ok gives 200 and
        // anything else gives 404, each with the JSON body "hi".
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val path = chain.request().url.encodedPath
            if (path == "/down") throw down
            val code = if (path == "/ok") 200 else 404
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(code).message("status $code").body("\"hi\"".toResponseBody()).build()
        }.build()
        // localhost is never contacted, because this application interceptor answers or throws
        // before any connection is made.
        val api = Retrofit.Builder().baseUrl("http://localhost/").client(client)
            .addConverterFactory(MoshiConverterFactory.create()).build().create(Api::class.java)
        val results = LinkedBlockingQueue<Any>()
        // Waits up to five seconds for whichever callback fires; the blocking queue carries the
        // value across threads.
        fun next(call: Call<String>): Any {
            call.callBy({ results.put(it) }, { results.put(it) })
            return results.poll(5, TimeUnit.SECONDS)!!
        }

        assertEquals("hi", next(api.ok()))
        val failure = next(api.missing())
        assertTrue(failure is NetworkFailureResponseException)
        assertTrue((failure as Throwable).message!!.contains("404"))
        // A transport error reaches the failure callback as the very same exception object.
        assertSame(down, next(api.down()))
    }
}
