/*
 * Routes log records through a level filter to registered handlers and then up a chain of parent
 * loggers. Each call builds a LogItem, which internalLog either hands straight to broadcastLog or,
 * when the item carries an aggregation key, queues in aggregationLogs and flushes later as one
 * record once that key's debouncer fires. broadcastLog delivers to every handler in logHandlers in
 * insertion order, then passes the item to the parent, whose own filter and aggregation apply
 * again. The handler methods, internalLog and broadcastLog lock on the logger instance, while the
 * aggregation maps are touched inside the cpuExecutor block.
 */
package ir.tapsell.mediation.core.internal.log

import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.rx.PublishRelay
import ir.tapsell.mediation.core.utils.common.rx.justDo
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * A logger with a parent forwards everything its handlers received, so a record logged on a child
 * reaches the child's handlers first and then the parent's; levelFilter can be changed at any time
 * and applies to records checked afterwards.
 */
open class TapsellLogger(
    private val parent: TapsellLogger? = null,
    var levelFilter: LogLevel = LogLevel.TRACE,
) {
    /**
     * One relay per aggregation key, present only while that key has a pending batch; its presence
     * decides whether a new item starts a batch or joins one.
     */
    internal val aggregationDebouncers = mutableMapOf<String, PublishRelay<Boolean>>()
    /**
     * Items collected per key in arrival order; the first entry is the one whose fields make up
     * the flushed record.
     */
    internal val aggregationLogs = mutableMapOf<String, MutableList<LogItem>>()
    /**
     * Public list of receivers; the add and remove methods below change it under the same lock
     * that broadcastLog holds while iterating.
     */
    val logHandlers = ArrayList<LogHandler>()

    /**
     * Returns the result of ArrayList.add, which is always true; adding the same handler twice
     * makes it receive each record twice.
     */
    @Synchronized
    fun addHandler(handler: LogHandler): Boolean {
        return logHandlers.add(handler)
    }

    /**
     * Removes only the first matching entry and returns false if the handler was never added.
     */
    @Synchronized
    fun removeHandler(handler: LogHandler): Boolean {
        return logHandlers.remove(handler)
    }

    @Synchronized
    fun removeAllHandlers() {
        logHandlers.clear()
    }

    /**
     * Batches items that share an aggregation key. Example: three warnings keyed "x" with a 500 ms
     * window arrive 100 ms apart; all three land in one list, the relay created by the first is
     * signalled three times, and after the quiet period one AggregatedLogItem holding three logs
     * is broadcast, carrying the first item's message, tags, level, throwable and aggregator.
     */
    private fun aggregate(logItem: LogItem) {
        cpuExecutor {
            val key = logItem.aggregationKey
            val time = logItem.aggregationTime
            // The aggregate builders set key and time together; an item with a key but no time
            // passes the check in internalLog yet is neither collected nor broadcast here.
            if (key != null && time != null) {
                if (!aggregationLogs.containsKey(key)) {
                    aggregationLogs[key] = mutableListOf()
                }
                aggregationLogs[key]?.add(logItem)

                // The flush closure below captures the logItem of the call that creates the relay,
                // so logItem inside it always means the first item of the batch, not the latest
                // one.
                if (!aggregationDebouncers.containsKey(key)) {
                    // Once the key stays quiet for the aggregation time, the collected logs are flushed
                    aggregationDebouncers[key] = PublishRelay<Boolean>().also {
                        it.debounce(Time(time, TimeUnit.MILLISECONDS)).justDo {
                            try {
                                // The list exists here because it is created before the relay and
                                // removed only after this block runs.
                                val list = aggregationLogs[key]!!
                                // A batch of one is sent as the plain original item rather than
                                // wrapped, so handlers see it exactly as logged, with its
                                // aggregation key still set.
                                if (list.size < 2) {
                                    broadcastLog(logItem)
                                } else {

                                    // The aggregated record takes its fields from the first item;
                                    // logData, isBreadcrumb and culprit are not carried over and
                                    // start at their defaults.
                                    AggregatedLogItem(
                                        list,
                                        logItem.message,
                                        logItem.tags,
                                        logItem.level,
                                        logItem.throwable,
                                        logItem.logCatLevel
                                    ).also {
                                        // Only the first item's report flags decide reporting for
                                        // the whole batch; if both are set on it, both end up set
                                        // on the aggregated record.
                                        if (list.first().forceNotReport) {
                                            it.doNotReportToSentry()
                                        }
                                        if (list.first().forceReport) {
                                            it.reportToSentry()
                                        }
                                        // The callback can adjust the aggregated record, for
                                        // example by adding data or tags, before any handler sees
                                        // it.
                                        logItem.aggregator?.invoke(it)
                                        broadcastLog(it)
                                    }

                                }
                            } catch (e: Exception) {
                                // A failure while building or delivering the batch is reported
                                // through this logger as an ERROR with no aggregation key, so it
                                // goes straight to broadcast.
                                internalLog(LogItem(
                                    e.message.orEmpty(),
                                    level = LogLevel.ERROR,
                                    throwable = e
                                ))
                            }
                            // Clearing both entries after the try, whether it failed or not, lets
                            // the next item with this key start a fresh batch and relay.
                            aggregationDebouncers.remove(key)
                            aggregationLogs.remove(key)
                        }
                    }
                }
                // Every item, including the first, signals its key's relay, which is what holds
                // the flush back while items keep arriving.
                aggregationDebouncers[key]?.accept(true)
            }
        }

    }

    /**
     * Single entry point for every record, reached from the level helpers, LogItem.log and the
     * parent link. Items below levelFilter are dropped before any aggregation work is done.
     */
    @Synchronized
    internal fun internalLog(logItem: LogItem) {
        if (logItem.level < levelFilter) {
            return
        }
        // Only the key is checked here; the time is checked inside aggregate.
        if (logItem.aggregationKey != null) {
            aggregate(logItem)
        } else {
            broadcastLog(logItem)
        }
    }

    /**
     * Delivers to handlers while holding this logger's lock, then calls the parent, so the
     * parent's lock is taken while the child's is still held.
     */
    @Synchronized
    private fun broadcastLog(logItem: LogItem) {
        // Checked again because aggregated batches arrive here later, after levelFilter may have
        // been raised since the items were accepted.
        if (logItem.level < levelFilter) {
            return
        }
        logHandlers.forEach {
            it.onLog(logItem)
        }
        // The parent receives the same object; a single unwrapped aggregated item still has its
        // key and is batched again by the parent under its own window.
        parent?.internalLog(logItem)
    }


    /**
     * The level helpers all build a LogItem and log it at once; data pairs become logData via
     * toMap, where a repeated key keeps the last value.
     */
    fun trace(message: String, vararg data: Pair<String, Any?>) =
        internalLog(LogItem(message, emptySet(), LogLevel.TRACE, logData = data.toMap()))

    fun trace(tag1: Tag, message: String, vararg data: Pair<String, Any?>) =
        internalLog(LogItem(message, setOf(tag1), LogLevel.TRACE, logData = data.toMap()))

    /**
     * Tags are collected into a set, so passing the same tag twice yields one tag.
     */
    fun trace(
        tag1: Tag,
        tag2: Tag,
        message: String,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message,
            setOf(tag1, tag2),
            LogLevel.TRACE,
            logData = data.toMap()
        )
    )

    fun trace(
        tag1: Tag,
        tag2: Tag,
        tag3: Tag,
        message: String,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message,
            setOf(tag1, tag2, tag3),
            LogLevel.TRACE,
            logData = data.toMap()
        )
    )


    private inline fun internalTrace(tags: Set<Tag>, message: String?, vararg data: Pair<String, Any?>) =
        internalLog(LogItem(message, tags, LogLevel.TRACE, logData = data.toMap()))

    fun debug(message: String, vararg data: Pair<String, Any?>) =
        internalLog(LogItem(message, emptySet(), LogLevel.DEBUG, logData = data.toMap()))

    fun debug(tag1: Tag, message: String, vararg data: Pair<String, Any?>) =
        internalLog(LogItem(message, setOf(tag1), LogLevel.DEBUG, logData = data.toMap()))

    fun debug(
        tag1: Tag,
        tag2: Tag,
        message: String,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message,
            setOf(tag1, tag2),
            LogLevel.DEBUG,
            logData = data.toMap()
        )
    )

    fun debug(
        tag1: Tag,
        tag2: Tag,
        tag3: Tag,
        message: String,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message,
            setOf(tag1, tag2, tag3),
            LogLevel.DEBUG,
            logData = data.toMap()
        )
    )

    private inline fun internalDebug(tags: Set<Tag>, message: String?, vararg data: Pair<String, Any?>) =
        internalLog(LogItem(message, tags, LogLevel.DEBUG, logData = data.toMap()))

    fun info(message: String, vararg data: Pair<String, Any?>) =
        internalLog(LogItem(message, emptySet(), LogLevel.INFO, logData = data.toMap()))

    fun info(tag1: Tag, message: String, vararg data: Pair<String, Any?>) =
        internalLog(LogItem(message, setOf(tag1), LogLevel.INFO, logData = data.toMap()))

    fun info(
        tag1: Tag,
        tag2: Tag,
        message: String,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message,
            setOf(tag1, tag2),
            LogLevel.INFO,
            logData = data.toMap()
        )
    )

    fun info(
        tag1: Tag,
        tag2: Tag,
        tag3: Tag,
        message: String,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message,
            setOf(tag1, tag2, tag3),
            LogLevel.INFO,
            logData = data.toMap()
        )
    )

    private inline fun internalInfo(tags: Set<Tag>, message: String?, vararg data: Pair<String, Any?>) =
        internalLog(LogItem(message, tags, LogLevel.INFO, logData = data.toMap()))

    private inline fun internalWarn(
        tags: Set<Tag>,
        message: String?,
        throwable: Throwable? = null,
        vararg data: Pair<String, Any?>,
    ) = internalLog(LogItem(message, tags, LogLevel.WARN, throwable, logData = data.toMap()))

    private inline fun internalError(
        tags: Set<Tag>,
        message: String?,
        throwable: Throwable? = null,
        vararg data: Pair<String, Any?>,
    ) = internalLog(LogItem(message, tags, LogLevel.ERROR, throwable, logData = data.toMap()))

    private inline fun internalWtf(
        tags: Set<Tag>,
        message: String?,
        throwable: Throwable? = null,
        vararg data: Pair<String, Any?>,
    ) = internalLog(LogItem(message, tags, LogLevel.WTF, throwable, logData = data.toMap()))

    /**
     * The throwable-only overloads leave message null, unlike the builder properties below, whose
     * message defaults to an empty string.
     */
    fun warn(throwable: Throwable?, vararg data: Pair<String, Any?>) = internalLog(
        LogItem(
            message = null,
            tags = emptySet(),
            level = LogLevel.WARN,
            throwable = throwable,
            logData = data.toMap()
        )
    )

    /**
     * throwable defaults to null, so a warning may carry just a message and data.
     */
    fun warn(
        message: String,
        throwable: Throwable? = null,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message = message,
            tags = emptySet(),
            level = LogLevel.WARN,
            throwable = throwable,
            logData = data.toMap()
        )
    )

    fun warn(
        tag1: Tag,
        message: String,
        throwable: Throwable? = null,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message = message,
            tags = setOf(tag1),
            level = LogLevel.WARN,
            throwable = throwable,
            logData = data.toMap()
        )
    )

    fun warn(tag1: Tag, message: String, vararg data: Pair<String, Any?>) = internalLog(
        LogItem(
            message = message,
            tags = setOf(tag1),
            level = LogLevel.WARN,
            logData = data.toMap()
        )
    )

    fun warn(
        tag1: Tag,
        tag2: Tag,
        message: String,
        throwable: Throwable? = null,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message = message,
            tags = setOf(tag1, tag2),
            level = LogLevel.WARN,
            throwable = throwable,
            logData = data.toMap()
        )
    )

    fun warn(
        tag1: Tag,
        tag2: Tag,
        message: String,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message = message,
            tags = setOf(tag1, tag2),
            level = LogLevel.WARN,
            logData = data.toMap()
        )
    )

    fun warn(
        tag1: Tag,
        tag2: Tag,
        tag3: Tag,
        message: String,
        throwable: Throwable? = null,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message = message,
            tags = setOf(tag1, tag2, tag3),
            level = LogLevel.WARN,
            throwable = throwable,
            logData = data.toMap()
        )
    )

    /**
     * With every argument defaulted, error() logs an ERROR with a null message, no tags, no
     * throwable and empty data.
     */
    fun error(
        message: String? = null,
        throwable: Throwable? = null,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message = message,
            tags = emptySet(),
            level = LogLevel.ERROR,
            throwable = throwable,
            logData = data.toMap()
        )
    )

    fun error(tag1: Tag, throwable: Throwable? = null, vararg data: Pair<String, Any?>) =
        internalLog(
            LogItem(
                message = null,
                tags = setOf(tag1),
                level = LogLevel.ERROR,
                throwable = throwable,
                logData = data.toMap()
            )
        )

    fun error(tag1: Tag, message: String, vararg data: Pair<String, Any?>) = internalLog(
        LogItem(
            message = message,
            tags = setOf(tag1),
            level = LogLevel.ERROR,
            logData = data.toMap()
        )
    )

    fun error(
        tag1: Tag,
        message: String,
        throwable: Throwable? = null,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message = message,
            tags = setOf(tag1),
            level = LogLevel.ERROR,
            throwable = throwable,
            logData = data.toMap()
        )
    )

    fun error(
        tag1: Tag,
        tag2: Tag,
        message: String,
        throwable: Throwable? = null,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message = message,
            tags = setOf(tag1, tag2),
            level = LogLevel.ERROR,
            throwable = throwable,
            logData = data.toMap()
        )
    )

    fun error(
        tag1: Tag,
        tag2: Tag,
        tag3: Tag,
        message: String,
        throwable: Throwable? = null,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message = message,
            tags = setOf(tag1, tag2, tag3),
            level = LogLevel.ERROR,
            throwable = throwable,
            logData = data.toMap()
        )
    )

    fun error(
        tag1: Tag,
        tag2: Tag,
        message: String,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message = message,
            tags = setOf(tag1, tag2),
            level = LogLevel.ERROR,
            logData = data.toMap()
        )
    )

    fun error(
        tag1: Tag,
        tag2: Tag,
        tag3: Tag,
        message: String,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message = message,
            tags = setOf(tag1, tag2, tag3),
            level = LogLevel.ERROR,
            logData = data.toMap()
        )
    )


    fun wtf(throwable: Throwable?, vararg data: Pair<String, Any?>) = internalLog(
        LogItem(
            message = null,
            tags = emptySet(),
            level = LogLevel.WTF,
            throwable = throwable,
            logData = data.toMap()
        )
    )

    /**
     * Unlike the warn and error overloads, these wtf overloads give throwable no default, so
     * callers must pass it, even as null.
     */
    fun wtf(
        tag1: Tag,
        message: String,
        throwable: Throwable?,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message = message,
            tags = setOf(tag1),
            level = LogLevel.WTF,
            throwable = throwable,
            logData = data.toMap()
        )
    )

    fun wtf(
        tag1: Tag,
        tag2: Tag,
        message: String,
        throwable: Throwable?,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message = message,
            tags = setOf(tag1, tag2),
            level = LogLevel.WTF,
            throwable = throwable,
            logData = data.toMap()
        )
    )

    fun wtf(
        tag1: Tag,
        tag2: Tag,
        tag3: Tag,
        message: String,
        throwable: Throwable?,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message = message,
            tags = setOf(tag1, tag2, tag3),
            level = LogLevel.WTF,
            throwable = throwable,
            logData = data.toMap()
        )
    )

    fun wtf(
        message: String,
        throwable: Throwable?,
        vararg data: Pair<String, Any?>,
    ) = internalLog(
        LogItem(
            message = message,
            tags = emptySet(),
            level = LogLevel.WTF,
            throwable = throwable,
            logData = data.toMap()
        )
    )


    /**
     * Each read creates a fresh, unlogged item with an empty message; nothing is recorded until
     * log() is called on it after the builder calls.
     */
    val trace: LogItem
        get() = LogItem(level = LogLevel.TRACE)

    val debug: LogItem
        get() = LogItem(level = LogLevel.DEBUG)

    val info: LogItem
        get() = LogItem(level = LogLevel.INFO)

    val warn: LogItem
        get() = LogItem(level = LogLevel.WARN)

    val error: LogItem
        get() = LogItem(level = LogLevel.ERROR)

    val wtf: LogItem
        get() = LogItem(level = LogLevel.WTF)


    /**
     * Inner class, so every item belongs to the logger that created it, and log() sends it through
     * that logger's filter and handlers. The builder methods mutate this same object and return it
     * for chaining.
     */
    @Suppress("unused", "MemberVisibilityCanBePrivate", "RedundantSuppression")
    open inner class LogItem(
        var message: String? = "",
        var tags: Set<Tag> = emptySet(),
        val level: LogLevel,
        var throwable: Throwable? = null,
        var logCatLevel: LogLevel? = null,
        var logData: Map<String, Any?> = emptyMap(),
    ) {
        // Taken once at construction, so a builder chain that logs later keeps the creation time,
        // and an aggregated record gets the time it was built at flush.
        val timestamp: Date = Calendar.getInstance().time

        // These flags can be set only through the builder methods below or by code in this module,
        // such as the aggregation flush.
        var isBreadcrumb = false
            internal set
        var forceReport = false
            internal set
        var forceNotReport = false
            internal set
        var culprit: String? = null
            internal set
        var logCatForceDataInclusion = false
            private set
        // Set only by the aggregate builders; read by internalLog and by the flush.
        internal var aggregationKey: String? = null
        internal var aggregationTime: Long? = null
        internal var aggregator: ((AggregatedLogItem) -> Unit)? = null

        // Replaces logData with a mutable copy when it is not already a mutable map, leaving the
        // original map unchanged in that case; a repeated key overwrites the earlier value.
        @Suppress("UNCHECKED_CAST")
        open fun withData(key: String, value: Any?): LogItem {
            if (logData !is MutableMap<*, *>) {
                logData = logData.toMutableMap()
            }
            (logData as MutableMap<String, Any?>)[key] = value
            return this
        }

        open fun message(value: String): LogItem {
            message = value
            return this
        }

        fun withError(value: Throwable): LogItem {
            throwable = value
            return this
        }

        fun withTag(tag: Tag): LogItem {
            // Builds a new set each time; a tag already present is ignored.
            tags = tags.plus(tag)
            return this
        }

        fun withTags(tag: Array<Tag>): LogItem {
            tags = tags.plus(tag)
            return this
        }

        fun withBreadcrumb(): LogItem {
            this.isBreadcrumb = true
            return this
        }

        // Only sets the flag; for an aggregated batch the value is taken from its first item.
        fun reportToSentry(): LogItem {
            this.forceReport = true
            return this
        }

        fun doNotReportToSentry(): LogItem {
            this.forceNotReport = true
            return this
        }

        // Marks the item for batching under key; a later call replaces key, window and callback.
        // The window is stored in milliseconds.
        open fun aggregate(
            key: String,
            time: Time,
            aggregator: (AggregatedLogItem) -> Unit,
        ): LogItem {
            this.aggregationKey = key
            this.aggregationTime = time.toMillis()
            this.aggregator = aggregator
            return this

        }

        @Suppress("RedundantVisibilityModifier")
        open fun aggregate(
            key: String,
            time: Long,
            timeUnits: TimeUnit,
            aggregator: (AggregatedLogItem) -> Unit,
        ): LogItem {
            this.aggregationKey = key
            // TimeUnit.toMillis converts the window, for example 2 with SECONDS gives 2000; values
            // too large saturate at Long.MAX_VALUE.
            this.aggregationTime = timeUnits.toMillis(time)
            this.aggregator = aggregator
            return this

        }

        @Suppress("UNUSED")
        fun useLogCatLevel(logLevel: LogLevel): LogItem {
            this.logCatLevel = logLevel
            return this
        }

        fun forceLogCatLogDataInclusion(): LogItem {
            this.logCatForceDataInclusion = true
            return this
        }

        // Same effect as the other builders, written with apply, which returns this item.
        fun culprit(value: String) = apply {
            this.culprit = value
        }

        // Uses the owning logger; the item is checked against that logger's levelFilter at this
        // call, not at creation.
        fun log() = internalLog(this)
    }

    /**
     * Record built by the flush to stand for a whole batch; logs holds every collected item in
     * arrival order, with the first at index 0.
     */
    @Suppress("unused")
    inner class AggregatedLogItem(
        val logs: List<LogItem>,
        message: String?,
        tags: Set<Tag>,
        level: LogLevel,
        throwable: Throwable?,
        logCatLevel: LogLevel?,
    ) : LogItem(message, tags, level, throwable, logCatLevel) {
        /**
         * Both aggregate overloads return the item without setting a key, so an aggregated record
         * never enters another batch and a parent passes it straight to its handlers.
         */
        override fun aggregate(
            key: String,
            time: Long,
            timeUnits: TimeUnit,
            aggregator: (AggregatedLogItem) -> Unit,
        ) = this

        override fun aggregate(
            key: String,
            time: Time,
            aggregator: (AggregatedLogItem) -> Unit,
        ) = this
    }


}
