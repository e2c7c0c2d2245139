/*
 * Subscribes with an error handler that logs through Tlog under the given tags, and an optional
 * onNext that defaults to doing nothing.
 */
package ir.tapsell.mediation.core.utils.common.rx

import ir.tapsell.mediation.core.internal.log.Tag
import ir.tapsell.mediation.core.internal.log.Tlog

fun <T : Any> Relay<T>.justDo(
        vararg errorLogTags: Tag = arrayOf(),
        onNext: ((T) -> Unit)? = null) {
    subscribe(
            onError = {
                Tlog.error
                        .withTags(arrayOf(*errorLogTags))
                        .withError(it)
                        .log()
            },
            onNext = onNext ?: {}
    )
}
