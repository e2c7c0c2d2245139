/*
 * Delivers each element to an Executor's onNext once it passes every filter, using the first
 * configured mode in this order: debounce, throttle-last, or counting up to bulkCount. The timed
 * modes store the element in currentElement and schedule work. The actions set on the debouncer
 * and throttler in init later read that field and call onNext.
 */
package ir.tapsell.mediation.core.utils.common.rx

import ir.tapsell.mediation.core.utils.CallbackInvoker
import ir.tapsell.mediation.core.utils.Debouncer
import ir.tapsell.mediation.core.utils.PeriodicTimer
import ir.tapsell.mediation.core.utils.PeriodicTimerTick
import ir.tapsell.mediation.core.utils.common.IdGenerator

class Observer<T> internal constructor(
        private val on: Executor<T>,
        private val filters: List<Filter<T>> = listOf(),
        private val debouncer: Debouncer? = null,
        private val throttler: PeriodicTimer? = null,
        private val bulkCount: Int = 1
) {
    private var count: Int = 0
    private var currentElement: T? = null

    private fun shouldCall(value: T): Boolean {
        filters.forEach {
            if (!it.checker(value))
                return false
        }
        return true
    }

    fun onSubscribe() {
        on.onSubscribe?.invoke()
    }

    fun onError(e: Throwable) = on.onError(e)

    fun onNext(element: T) {
        if (shouldCall(element)) {
            when {
                debouncer != null -> {
                    currentElement = element
                    // Each new element overwrites pendingKey, so earlier scheduled callbacks hold
                    // stale keys.
                    val key = IdGenerator.generateCustomId(6)
                    debouncer.pendingKey = key
                    debouncer.executor.schedule(debouncer.debounceTime, CallbackInvoker(debouncer, key))
                }
                throttler != null -> {
                    currentElement = element
                    // A null tag means no tick is pending, and only then is one scheduled.
                    if (throttler.tag == null) {
                        val key = IdGenerator.generateCustomId()
                        throttler.tag = key
                        throttler.executor.schedule(throttler.interval, PeriodicTimerTick(throttler, key))
                    }
                }
                else -> {
                    // With bulkCount 3, the third, sixth and later multiples are delivered; a
                    // bulkCount below 1 never equals count.
                    count++
                    if (bulkCount == count) {
                        count = 0
                        on.onNext(element)
                    }
                }
            }
        }
    }

    init {
        debouncer?.action = { currentElement?.also { on.onNext(it) } }

        throttler?.let { timer ->
            timer.callback = {
                currentElement?.also {
                    on.onNext(it)
                    currentElement = null
                } ?: kotlin.run { timer.tag = null }
            }
        }
    }

}
