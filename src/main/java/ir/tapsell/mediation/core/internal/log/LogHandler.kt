package ir.tapsell.mediation.core.internal.log

/**
 * @suppress
 * */
interface LogHandler {
    /**
     * On log received
     */
    fun onLog(logItem: TapsellLogger.LogItem)



}
