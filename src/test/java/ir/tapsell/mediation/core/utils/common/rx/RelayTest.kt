/*
 * Checks the rx relays' operators: debounce and throttleLast with real sleeps, hence the
 * thread-safe lists, and emitEvery, filter and BehaviorRelay replay, which deliver synchronously.
 */
package ir.tapsell.mediation.core.utils.common.rx

import ir.tapsell.mediation.core.utils.common.millis
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList

class RelayTest {

    @Test
    fun debouncedRelayDeliversOnlyTheLastValueAfterTheQuietTime() {
        val received = CopyOnWriteArrayList<Int>()
        val relay = PublishRelay<Int>()
        relay.debounce(millis(200)).justDo { received.add(it) }

        (1..3).forEach { relay.accept(it) }
        assertEquals(emptyList<Int>(), received)
        // 600 ms is well past the 200 ms quiet time after the last accept, and only 3 gets
        // through.
        Thread.sleep(600)
        assertEquals(listOf(3), received)
    }

    @Test
    fun throttledRelayDeliversTheLatestValuePerInterval() {
        val received = CopyOnWriteArrayList<Int>()
        val relay = PublishRelay<Int>()
        relay.throttleLast(millis(200)).justDo { received.add(it) }

        (1..3).forEach { relay.accept(it) }
        // Values 1 to 3 share one interval, so 3 is emitted; 4 and 5 share a later one, so 5 is
        // emitted.
        Thread.sleep(700)
        (4..5).forEach { relay.accept(it) }
        Thread.sleep(500)
        assertEquals(listOf(3, 5), received)
    }

    @Test
    fun emitEveryFilterAndBehaviorReplay() {
        val every3 = mutableListOf<Int>()
        val publish = PublishRelay<Int>()
        publish.emitEvery(3).justDo { every3.add(it) }
        (1..7).forEach { publish.accept(it) }
        assertEquals(listOf(3, 6), every3)

        val even = mutableListOf<Int>()
        val late = mutableListOf<Int>()
        val behavior = BehaviorRelay(0)
        behavior.filter { it % 2 == 0 }.justDo { even.add(it) }
        (1..7).forEach { behavior.accept(it) }
        behavior.justDo { late.add(it) }
        // The filter also sees the relay's initial 0, and the late subscriber gets only the
        // current value, 7.
        assertEquals(listOf(0, 2, 4, 6), even)
        assertEquals(listOf(7), late)
    }
}
