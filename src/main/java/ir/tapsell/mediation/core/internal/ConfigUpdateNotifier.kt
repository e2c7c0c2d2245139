/*
 * Broadcasts config updates: updateConfig pushes true into a relay, and onConfigUpdate subscribes
 * a callback to that relay, with BooleanCallbackAdapter dropping the Boolean.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.utils.common.rx.BehaviorRelay
import ir.tapsell.mediation.core.utils.common.rx.justDo

class ConfigUpdateNotifier : UpdatableConfig {
    private val relay = BehaviorRelay<Boolean>()
    override fun updateConfig() {
        relay.accept(true)
    }

    override fun onConfigUpdate(onUpdate: () -> Unit) {
        relay.justDo(onNext = BooleanCallbackAdapter(onUpdate))
    }
}
