/*
 * Exercises the SDK's HTTP stack against a local ApiServer. ServiceGenerator builds a Retrofit
 * service over the client from OkHttpClientFactory, and each test calls TestApi and inspects the
 * requests the server recorded. Annotations on TestApi select behaviour per method:
 * NoStandardHeaders limits the standard headers, MockData substitutes an asset for the body, and
 * Gzip compresses the request body.
 */
package ir.tapsell.mediation.core.network

import android.content.Context
import dagger.internal.InstanceFactory
import ir.tapsell.mediation.core.internal.MockData
import ir.tapsell.mediation.core.internal.OkHttpClientFactory
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.platform
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.user.UserIdHolder
import ir.tapsell.mediation.stubs.ApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import java.io.FileNotFoundException

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    interface TestApi {
        @GET("sdk/config")
        fun config(): Call<Map<String, Any>>

        @NoStandardHeaders(only = [NoStandardHeaders.Info.Platform])
        @GET("sdk/config")
        fun platformOnly(): Call<Map<String, Any>>

        @MockData(assetsName = "mock-config.json", code = 201)
        @GET("sdk/config")
        fun mocked(): Call<Map<String, Any>>

        @MockData(assetsName = "absent.json")
        @GET("sdk/config")
        fun absentAsset(): Call<Map<String, Any>>

        @Gzip
        @POST("sdk/user-id")
        fun userId(@Body body: Map<String, @JvmSuppressWildcards Any>): Call<Map<String, Any>>
    }

    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = ApiServer()
    private val holder = UserIdHolder(TapsellStorage(TapsellMoshi(), context))
    /**
     * The factory receives Dagger InstanceFactory wrappers for the context and the holder. The
     * test expects requests to follow the holder's current user id.
     */
    private val api = ServiceGenerator(OkHttpClientFactory(InstanceFactory.create(context), InstanceFactory.create(holder)).get())
        .createService(server.baseUrl, TestApi::class.java, TapsellMoshi())

    @After
    fun tearDown() = server.close()

    @Test
    fun standardHeadersFollowTheStoredUserIdAndTheMethodsAnnotation() {
        // With an empty id, the user-id header must be left off.
        holder.userId = ""
        api.config().execute()
        holder.userId = "user-1"
        api.config().execute()
        api.platformOnly().execute()

        // Requests come back in send order: without id, with id, then the platformOnly call.
        val (noId, withId, platformOnly) = server.requests.map { it.headers }
        assertNull(noId["user-id"])
        // The standard headers sent once the id is set: user id, platform name, SDK version, and a
        // JSON accept.
        assertEquals(listOf("user-1", platform().name, "1.3.0", "application/json"),
            listOf(withId["user-id"], withId["platform"], withId["sdk-version-name"], withId["accept"]))
        // The user agent is replaced rather than left as OkHttp's default.
        assertFalse(withId.getValue("user-agent").startsWith("okhttp"))
        // With only Platform allowed, the other standard headers are absent.
        assertEquals(listOf(platform().name, null, null),
            listOf(platformOnly["platform"], platformOnly["user-id"], platformOnly["sdk-version-name"]))
    }

    @Test
    fun gzipMethodSendsACompressedBodyOthersDoNot() {
        // The server reads a gzip-encoded body through GZIPInputStream: a 200 means it was gzip.
        assertEquals(200, api.userId(mapOf("deviceInfo" to mapOf("androidId" to "a-1"))).execute().code())
        api.config().execute()
        val (gzipped, plain) = server.requests
        assertEquals("gzip", gzipped.headers["content-encoding"])
        // The server records the decompressed body, which is the map's JSON.
        assertEquals("""{"deviceInfo":{"androidId":"a-1"}}""", gzipped.body)
        assertNull(plain.headers["content-encoding"])
    }

    @Test
    fun serverErrorsAreRetriedTwiceThenReturned() {
        server.failWith = 503
        // A 503 is tried three times in all, and the last response is returned to the caller.
        assertEquals(503, api.config().execute().code())
        assertEquals(3, server.requests.size)
        server.failWith = 404
        api.config().execute()
        // A 404 is not retried: exactly one more request.
        assertEquals(4, server.requests.size)
    }

    @Test
    fun mockDataMethodGetsTheAssetAfterTheServerIsCalled() {
        // The server is still called once; the response then comes from mock-config.json with the
        // annotation's code of 201.
        val response = api.mocked().execute()
        assertEquals(201, response.code())
        assertEquals(mapOf("mocked" to true), response.body())
        assertEquals(1, server.requests.size)

        // The network response is closed first, so each retry reaches the server and the caller
        // gets the asset's own error.
        assertThrows(FileNotFoundException::class.java) { api.absentAsset().execute() }
        // The absent asset adds three server calls, the same count a 503 gets.
        assertEquals(4, server.requests.size)
    }
}
