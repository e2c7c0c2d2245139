/*
 * A relay that remembers the latest accepted element and replays it to each new subscriber just
 * after subscribing.
 */
package ir.tapsell.mediation.core.utils.common.rx

class BehaviorRelay<T>(defaultValue: T? = null) : Relay<T>() {
    private var currentValue: T? = defaultValue

    override fun accept(element: T) {
        currentValue = element
        onNext(element)
    }

    override fun subscribe(observer: Observer<T>) {
        super.subscribe(observer)
        currentValue?.let { observer.onNext(it) }
    }

}
