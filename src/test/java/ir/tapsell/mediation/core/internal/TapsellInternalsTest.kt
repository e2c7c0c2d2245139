/*
 * Checks the process-wide component registry in TapsellInternals and the platform value that
 * outgoing requests carry. A component registered under both a class and a name is expected back
 * as the very same instance from lookup by class, from requireComponent and from lookup by name.
 * An unregistered one gives null from both lookups, while requireComponent throws an exception
 * whose message holds the class name. The last test builds an OkHttp client from
 * NetworkInterceptors plus a final interceptor that captures the request and answers locally, so
 * headers can be read without any server.
 */
package ir.tapsell.mediation.core.internal

import com.squareup.moshi.Moshi
import ir.tapsell.mediation.core.internal.init.ComponentNotAvailableException
import ir.tapsell.mediation.core.internal.init.TapsellModuleComponent
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.user.UserIdHolder
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TapsellInternalsTest {
    /**
     * An empty implementation is enough, since the registry only stores and returns the instance
     * and assertSame compares by identity.
     */
    private class RegistryTestComponent : TapsellModuleComponent
    /**
     * Never registered anywhere in these tests, so every lookup of it misses.
     */
    private interface AbsentComponent : TapsellModuleComponent

    @Test
    fun registeredComponentIsFoundByClassAndName() {
        val component = RegistryTestComponent()
        TapsellInternals.registerComponent("RegistryTest", RegistryTestComponent::class.java, component)

        assertSame(component, TapsellInternals.getComponent(RegistryTestComponent::class.java))
        assertSame(component, TapsellInternals.requireComponent(RegistryTestComponent::class.java))
        assertSame(component, TapsellInternals.getComponentByName<RegistryTestComponent>("RegistryTest"))
    }

    @Test
    fun missingComponentIsNullOrThrowsNamingIt() {
        assertNull(TapsellInternals.getComponent(AbsentComponent::class.java))
        assertNull(TapsellInternals.getComponentByName<AbsentComponent>("Absent"))
        // assertThrows returns the caught exception, so its message can be checked next.
        val e = assertThrows(ComponentNotAvailableException::class.java) {
            TapsellInternals.requireComponent(AbsentComponent::class.java)
        }
        assertTrue(e.message!!.contains(AbsentComponent::class.java.name))
    }

    @Test
    fun registeredPlatformGoesOutInTheNextRequestsHeader() {
        val context = RuntimeEnvironment.getApplication()
        val userIdHolder = UserIdHolder(TapsellStorage(TapsellMoshi(Moshi.Builder().build()), context))
        var sent: Request? = null
        // The SDK interceptors are added first and run before the capturing one, so the captured
        // request already carries their headers. The capturing interceptor builds a 200 response
        // instead of calling proceed, so nothing goes on the network.
        val client = OkHttpClient.Builder()
            .apply { NetworkInterceptors.interceptors(context, userIdHolder).forEach { addInterceptor(it) } }
            .addInterceptor { chain ->
                sent = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body("{}".toResponseBody()).build()
            }
            .build()
        try {
            // The name is registered in lowercase, and the assertion expects the header in its
            // capitalized form.
            TapsellInternals.registerPlatform("unity")
            // close() releases the response body; only the captured request is inspected.
            client.newCall(Request.Builder().url("http://localhost/").build()).execute().close()
            assertEquals("Unity", sent!!.header("platform"))
        } finally {
            // currentPlatform is shared process state, so it goes back to Unknown even when the
            // assertion fails, leaving other tests' headers unaffected.
            currentPlatform = Platform.Unknown
        }
    }
}
