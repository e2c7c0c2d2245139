/*
 * A single-method callback that receives elements one at a time.
 */
package ir.tapsell.mediation.core.utils.common.rx

interface Consumer<T> {
    fun accept(element: T)
}
