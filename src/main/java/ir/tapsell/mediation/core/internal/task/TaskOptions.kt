package ir.tapsell.mediation.core.internal.task

import androidx.work.BackoffPolicy
import androidx.work.NetworkType
import ir.tapsell.mediation.core.utils.common.Time
import kotlin.reflect.KClass

/**
 * @suppress
 * */
abstract class TaskOptions {
    abstract fun task(): KClass<*>

    /**
     * The unique work name. Without one, every schedule adds another work.
     */
    open fun taskId(): String? = null

    abstract fun networkType(): NetworkType

    abstract fun backoffPolicy(): BackoffPolicy

    abstract fun backoffDelay(): Time

    abstract fun maxAttemptsCount(): Int
}
