/*
 * Logger object whose addLogListener wraps a plain lambda in a LogHandler.
 */
package ir.tapsell.core.internal.log

object Tlog : TapsellLogger() {

    /**
     * Each log item is flattened into the listener's arguments, with the level and logcat level
     * passed as enum names and the logcat level null when absent.
     */
    fun addLogListener(onLog: (String, Set<Tag>, String, Throwable?, String?, Map<String, *>) -> Unit) {
        addHandler(object : LogHandler {
            override fun onLog(logItem: LogItem) {
                with(logItem) {
                    onLog(
                        message,
                        tags,
                        level.name,
                        throwable,
                        logCatLevel?.name,
                        logData
                    )
                }
            }
        })
    }
}
