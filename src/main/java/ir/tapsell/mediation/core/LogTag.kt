/*
 * Holds the log tags used across the module.
 */
package ir.tapsell.mediation.core

import ir.tapsell.mediation.core.internal.log.Tag

object LogTag {

    val T_TAPSELL = Tag("Adverto")

    val T_INIT = Tag("Initialization")

    val T_UTILS = Tag("Utils")

    internal val T_TASK = Tag("Task")

    internal val T_CONFIG = Tag("Config")
}
