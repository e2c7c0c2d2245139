package ir.tapsell.mediation.core.utils.common.rx

/**
 * Passes each accepted element to the current subscribers only; nothing is kept for later ones.
 */
class PublishRelay<T> : Relay<T>() {
    override fun accept(element: T) = onNext(element)
}
