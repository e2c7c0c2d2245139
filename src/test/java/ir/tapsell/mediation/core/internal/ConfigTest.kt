/*
 * Robolectric tests of CoreConfig over a real TapsellStorage. One test writes a fetched config,
 * waits for the debounced commit, then reads it back through a fresh instance. The other checks
 * that keys holding the wrong JSON type fall back to their defaults.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.apiBaseUrl
import ir.tapsell.mediation.core.appStatus
import ir.tapsell.mediation.core.configUpdateEnabled
import ir.tapsell.mediation.core.configUpdateInterval
import ir.tapsell.mediation.core.internal.log.LogLevel
import ir.tapsell.mediation.core.logcatLogLevel
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.network.model.UserIdResponse
import ir.tapsell.mediation.core.userIdUpdateEnabled
import ir.tapsell.mediation.core.userIdUpdateInterval
import ir.tapsell.mediation.core.utils.common.days
import ir.tapsell.mediation.core.utils.common.hours
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    private val moshi = TapsellMoshi()

    /**
     * Each call builds a new storage over the same preferences file, so a fresh config sees only
     * what has been committed.
     */
    private fun newConfig() = CoreConfig(moshi, TapsellStorage(moshi, RuntimeEnvironment.getApplication()))

    /**
     * Parses the JSON into an untyped map, the same shape the config endpoint returns, and passes
     * it to updateConfig.
     */
    @Suppress("UNCHECKED_CAST")
    private fun CoreConfig.update(json: String) = updateConfig(moshi.fromJson(Map::class.java, json) as Map<String, Any>)

    @Test
    fun fetchedConfigIsStoredAndReadBackTyped() {
        val written = newConfig()
        var updates = 0
        // Counts listener calls; a single update must fire it exactly once.
        written.onConfigUpdate { updates++ }
        written.update(
            """{"configUpdateEnabled":true,"configUpdateInterval":3600000,"userIdUpdateEnabled":false,
            "apiBaseUrl":"http://127.0.0.1:8080/","appStatus":"IN_ACTIVE","logcatLogLevel":"WARN","count":3,
            "user":{"userId":"u1"},"users":[{"userId":"u2"},{"userId":"u3"}],"broken":{"id":1}}"""
        )
        assertEquals(1, updates)
        // The write is debounced, so this polls fresh configs for up to 5 s until the data reaches
        // the file.
        val deadline = System.currentTimeMillis() + 5000
        while (newConfig().getAllConfig().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)

        val read = newConfig()
        assertTrue(read.configUpdateEnabled)
        // 3600000 is read as milliseconds, which equals hours(1).
        assertEquals(hours(1L), read.configUpdateInterval)
        assertFalse(read.userIdUpdateEnabled)
        assertEquals("http://127.0.0.1:8080/", read.apiBaseUrl)
        assertEquals(AppStatus.IN_ACTIVE, read.appStatus)
        assertEquals(LogLevel.WARN, read.logcatLogLevel)
        // count was 3 in the JSON, and getInteger returns it as an Int.
        assertEquals(3, read.getInteger("count", 0))
        assertEquals(UserIdResponse("u1"), read.getObject("user", UserIdResponse::class.java))
        assertEquals(listOf(UserIdResponse("u2"), UserIdResponse("u3")), read.getObjectList("users", UserIdResponse::class.java))
        // broken has an id but no userId, and the assertion expects null rather than an exception.
        assertNull(read.getObject("broken", UserIdResponse::class.java))
    }

    @Test
    fun absentOrWrongTypedValuesGiveDefaults() {
        val config = newConfig()
        // Every value here has the wrong JSON type for its key.
        config.update("""{"configUpdateEnabled":"yes","configUpdateInterval":1.5,"appStatus":1,"logcatLogLevel":3,"count":"3"}""")
        // Gives the defaults: configUpdateEnabled false, both intervals one day,
        // userIdUpdateEnabled true, appStatus ACTIVE and logcat level INFO.
        assertFalse(config.configUpdateEnabled)
        assertEquals(days(1L), config.configUpdateInterval)
        assertEquals(days(1L), config.userIdUpdateInterval)
        assertTrue(config.userIdUpdateEnabled)
        assertEquals(AppStatus.ACTIVE, config.appStatus)
        assertEquals(LogLevel.INFO, config.logcatLogLevel)
        // The string "3" is not taken as an integer, so the supplied default 7 comes back.
        assertEquals(7, config.getInteger("count", 7))
        // A key absent from the config gives null, not an empty list.
        assertNull(config.getObjectList("missing", UserIdResponse::class.java))
    }
}
