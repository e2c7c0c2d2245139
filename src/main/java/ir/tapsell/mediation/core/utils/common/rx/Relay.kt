/*
 * A base relay that keeps subscribed Observers and pushes each element to all of them. filter,
 * debounce, throttleLast and emitEvery configure the next lambda subscribe, which builds an
 * Observer from that setup. Subscribing then resets the setup, so a chain applies to one
 * subscriber only. Exceptions from an observer's onSubscribe or onNext go to its onError.
 */
package ir.tapsell.mediation.core.utils.common.rx

import ir.tapsell.mediation.core.utils.Debouncer
import ir.tapsell.mediation.core.utils.PeriodicTimer
import ir.tapsell.mediation.core.utils.common.Time

abstract class Relay<T> : Consumer<T> {

    private var observers: MutableList<Observer<T>> = mutableListOf()

    private var filters: MutableList<Filter<T>> = mutableListOf()

    private var debouncer: Debouncer? = null

    private var throttler: PeriodicTimer? = null

    private var onEvery: Int = 1

    open fun subscribe(observer: Observer<T>) {
        // A new list is assigned rather than clearing the old one, because the Observer just built
        // still holds a reference to that list.
        filters = mutableListOf()
        debouncer = null
        throttler = null
        onEvery = 1
        observers.add(observer)
        try {
            observer.onSubscribe()
        } catch (e: Throwable) {
            observer.onError(e)
        }
    }

    fun subscribe(onSubscribe: (() -> Unit)? = null,
                  onError: ((Throwable) -> Unit),
                  onNext: ((T) -> Unit)) {
        subscribe(
                Observer(
                        Executor(onSubscribe, onNext, onError),
                        filters,
                        debouncer,
                        throttler,
                        onEvery)
        )
    }

    fun filter(checker: (T) -> Boolean): Relay<T> {
        filters.add(Filter(checker))
        return this
    }

    fun debounce(interval: Time): Relay<T> {
        debouncer = Debouncer(interval)
        return this
    }

    fun throttleLast(interval: Time): Relay<T> {
        throttler = PeriodicTimer(interval)
        return this
    }

    fun emitEvery(count: Int): Relay<T> {
        onEvery = count
        return this
    }

    fun onNext(element: T) {
        // Iterates over a copy so observers added during delivery don't disturb the loop.
        observers.toList().forEach {
            try {
                it.onNext(element)
            } catch (e: Throwable) {
                it.onError(e)
            }
        }
    }

    abstract override fun accept(element: T)
}
