/*
 * Robolectric tests of TapsellStorage's write buffer. Plain values, a user id, and the map, list
 * and set stores all reach one preferences file after the debounce and read back through a fresh
 * instance. Map entries whose expiry has passed are dropped at commit. A pending removal hides the
 * file's value until it is committed.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.user.UserIdHolder
import ir.tapsell.mediation.core.utils.common.hours
import ir.tapsell.mediation.core.utils.common.millis
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Each new instance shares the one preferences file, standing in for a restart that rereads
     * committed data.
     */
    private fun newStorage() = TapsellStorage(TapsellMoshi(), context)

    /**
     * Polls every 20 ms for up to 5 s, then asserts, so a commit that never arrives fails rather
     * than hanging.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue("timed out waiting for the debounced commit", condition())
    }

    @Test
    fun valuesMapListAndSetReachPreferencesInOneDebouncedCommitAndReadBack() {
        val storage = newStorage()
        storage.put("flag", true)
        storage.put("count", 3)
        storage.put("big", 4L)
        storage.put("ratio", 1.5f)
        // UserIdHolder writes its id under tapsell_user_id, as the key set checked below shows.
        UserIdHolder(storage).userId = "user-1"
        // A map with an expiration writes map_expire beside map.
        storage.createStoredMap("map", String::class.java, hours(1))["k"] = "v"
        storage.createStoredList("list", String::class.java).addAll(listOf("a", "b"))
        // Adding z twice leaves one element.
        storage.createStoredSet("set", String::class.java).apply { add("z"); add("z") }

        // Pending values are read before the file, which is still untouched.
        assertEquals(3, storage.getInt("count", 0))
        assertTrue(storage.sharedPreferences.all.isEmpty())

        // One commit writes everything: four values, the user id, the three stores and the expiry
        // map, nine keys in all.
        waitUntil { storage.sharedPreferences.all.isNotEmpty() }
        assertEquals(
            setOf("flag", "count", "big", "ratio", "tapsell_user_id", "map", "map_expire", "list", "set"),
            storage.sharedPreferences.all.keys
        )

        val reread = newStorage()
        assertEquals(true, reread.getBoolean("flag", false))
        assertEquals(3, reread.getInt("count", 0))
        assertEquals(4L, reread.getLong("big", 0L))
        assertEquals(1.5f, reread.getFloat("ratio", 0f))
        assertEquals("user-1", UserIdHolder(reread).userId)
        // Reopening a store by name reloads its saved contents.
        assertEquals(mapOf("k" to "v"), reread.createStoredMap("map", String::class.java).toMap())
        assertEquals(listOf("a", "b"), reread.createStoredList("list", String::class.java).toList())
        assertEquals(setOf("z"), reread.createStoredSet("set", String::class.java).toSet())
    }

    @Test
    fun expiredMapEntryIsDroppedOnTheNextWrite() {
        val storage = newStorage()
        val map = storage.createStoredMap("m", String::class.java)
        // A 1 ms expiry has passed long before the 500 ms debounce fires.
        map.put("old", "1", millis(1))
        map.put("later", "2", hours(1))
        // With no expiration the entry is kept and gets no expiry record.
        map["kept"] = "3"
        // Reads do not check expiry.
        assertEquals("1", map["old"])

        // After the commit, old is gone and kept stays without an expiry entry, so m_expire holds
        // only later.
        waitUntil { storage.sharedPreferences.contains("m") }
        val reread = newStorage().createStoredMap("m", String::class.java)
        assertEquals(mapOf("later" to "2", "kept" to "3"), reread.toMap())
        assertEquals(setOf("later"), storage.storeTimeMapAdapter.fromJson(
            storage.sharedPreferences.getString("m_expire", null)!!)!!.keys)
    }

    @Test
    fun removedKeyReadsItsDefault() {
        val storage = newStorage()
        // Both values are committed first, so the file holds values that the later removals must
        // hide.
        storage.put("gone", 5)
        storage.put("back", 6)
        waitUntil { storage.sharedPreferences.contains("back") }

        storage.remove("gone")
        storage.remove("back")
        // A put after remove clears the pending removal, so back reads 7.
        storage.put("back", 7)
        // The removal is pending, yet the file's value is not read.
        assertEquals(9, storage.getInt("gone", 9))
        assertEquals(7, storage.getInt("back", 9))

        // Waits until the removal of gone has reached the file.
        waitUntil { !storage.sharedPreferences.contains("gone") }
        val reread = newStorage()
        assertEquals(9, reread.getInt("gone", 9))
        assertEquals(7, reread.getInt("back", 9))
    }
}
