/*
 * Callback interface that gets one TapsellLogger log item per onLog call.
 */
package ir.tapsell.core.internal.log

interface LogHandler {

    fun onLog(logItem: TapsellLogger.LogItem)
}
