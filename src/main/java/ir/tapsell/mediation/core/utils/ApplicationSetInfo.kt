/*
 * Pairs a nullable id string with a nullable integer scope.
 */
package ir.tapsell.mediation.core.utils

data class ApplicationSetInfo(val id: String?, val scope: Int?)
