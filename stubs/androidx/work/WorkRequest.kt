// Stand-in for androidx.work's work requests, constraints and policies (WorkManager library).
package androidx.work

import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Only two of the WorkManager library's network types are here; the library also has UNMETERED,
 * NOT_ROAMING and METERED, among others.
 */
enum class NetworkType { NOT_REQUIRED, CONNECTED }

enum class BackoffPolicy { EXPONENTIAL, LINEAR }

enum class ExistingWorkPolicy { REPLACE, KEEP, APPEND }

enum class ExistingPeriodicWorkPolicy { REPLACE, KEEP }

class Constraints private constructor(val requiredNetworkType: NetworkType) {
    class Builder {
        private var requiredNetworkType = NetworkType.NOT_REQUIRED

        fun setRequiredNetworkType(networkType: NetworkType): Builder = apply { requiredNetworkType = networkType }

        fun build(): Constraints = Constraints(requiredNetworkType)
    }
}

abstract class WorkRequest internal constructor(builder: Builder<*, *>) {
    val id: UUID = UUID.randomUUID()
    internal val workerClass = builder.workerClass
    internal val constraints = builder.constraints
    internal val backoffPolicy = builder.backoffPolicy
    internal val backoffDelayMillis = builder.backoffDelayMillis
    internal val inputData = builder.inputData

    /** Unlike the real library, the backoff delay and the period are not clamped to minimums. */
    @Suppress("UNCHECKED_CAST")
    abstract class Builder<B : Builder<B, W>, W : WorkRequest> internal constructor(
        internal val workerClass: Class<out ListenableWorker>
    ) {
        internal var constraints = Constraints.Builder().build()
        internal var backoffPolicy = BackoffPolicy.EXPONENTIAL
        internal var backoffDelayMillis = 30_000L
        internal var inputData = Data.EMPTY

        fun setConstraints(constraints: Constraints): B = apply { this.constraints = constraints } as B

        fun setBackoffCriteria(backoffPolicy: BackoffPolicy, backoffDelay: Long, timeUnit: TimeUnit): B = apply {
            this.backoffPolicy = backoffPolicy
            backoffDelayMillis = timeUnit.toMillis(backoffDelay)
        } as B

        fun setInputData(inputData: Data): B = apply { this.inputData = inputData } as B

        abstract fun build(): W
    }
}

class OneTimeWorkRequest private constructor(builder: Builder) : WorkRequest(builder) {
    class Builder(workerClass: Class<out ListenableWorker>) :
        WorkRequest.Builder<Builder, OneTimeWorkRequest>(workerClass) {
        override fun build() = OneTimeWorkRequest(this)
    }
}

/** Runs again every repeat interval after each run; the flex interval is taken but not used. */
class PeriodicWorkRequest private constructor(builder: Builder) : WorkRequest(builder) {
    internal val intervalMillis = builder.intervalMillis

    class Builder(
        workerClass: Class<out ListenableWorker>,
        repeatInterval: Long,
        repeatIntervalTimeUnit: TimeUnit,
        flexInterval: Long,
        flexIntervalTimeUnit: TimeUnit
    ) : WorkRequest.Builder<Builder, PeriodicWorkRequest>(workerClass) {
        internal val intervalMillis = repeatIntervalTimeUnit.toMillis(repeatInterval)

        override fun build() = PeriodicWorkRequest(this)
    }
}
