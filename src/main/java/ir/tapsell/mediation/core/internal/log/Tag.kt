package ir.tapsell.mediation.core.internal.log

import kotlin.jvm.JvmInline

/**
 * @suppress
 * */
@JvmInline
value class Tag(val value: String)
