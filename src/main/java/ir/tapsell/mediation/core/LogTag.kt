/*
 * Holds the log tags used across the module; T_TAPSELL is exposed as a static function for Java
 * callers.
 */
package ir.tapsell.mediation.core

import ir.tapsell.mediation.core.internal.log.Tag

object LogTag {

    private val tagTapsellName = Tag("Adverto")

    @JvmStatic
    @JvmName("T_TAPSELL")
    fun T_TAPSELL(): Tag = tagTapsellName

    val T_INIT = Tag("Initialization")

    val T_UTILS = Tag("Utils")

    internal val T_TASK = Tag("Task")

    internal val T_CONFIG = Tag("Config")
}
