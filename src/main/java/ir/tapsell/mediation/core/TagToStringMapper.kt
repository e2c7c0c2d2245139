/*
 * A function object that turns a log `Tag` into its `value`, used to join tags.
 */
package ir.tapsell.mediation.core

import ir.tapsell.mediation.core.internal.log.Tag

internal object TagToStringMapper : (Tag) -> String {
    override fun invoke(tag: Tag): String {
        return tag.value
    }
}
