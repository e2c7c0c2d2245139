/*
 * Wraps a predicate that decides whether an Observer passes an element.
 */
package ir.tapsell.mediation.core.utils.common.rx

class Filter<in T>(val checker: (T) -> Boolean) {
}
