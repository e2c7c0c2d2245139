package ir.tapsell.mediation.core.utils.common.rx

/**
 * All RX subjects will expect a data class of executor in subscribe and will
 * use this object to call observer callbacks.
 *
 */
data class Executor<T>(
        val onSubscribe: (() -> Unit)? = null,
        val onNext: ((T) -> Unit),
        val onError: ((Throwable) -> Unit)
)
