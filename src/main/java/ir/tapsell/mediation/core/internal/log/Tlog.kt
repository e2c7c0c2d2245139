/*
 * Adapts a plain callback into a LogHandler registered on the TapsellLogger base, so each log item
 * reaches the listener as separate, flattened fields.
 */
package ir.tapsell.mediation.core.internal.log

/**
 * @suppress
 * */
object Tlog : TapsellLogger() {
    /** @suppress */
    fun addLogListener(
        onLog: (message: String,
                tags: Set<Tag>,
                level: String,
                throwable: Throwable?,
                logCatLevel: String?,
                logData: Map<String, Any?>) -> Unit
    ) {
        addHandler(object : LogHandler {
            override fun onLog(logItem: TapsellLogger.LogItem) {
                // A null message becomes an empty string, and levels are passed as their enum
                // names.
                onLog(logItem.message.orEmpty(), logItem.tags, logItem.level.name, logItem.throwable, logItem.logCatLevel?.name, logItem.logData)
            }
        })
    }
}
