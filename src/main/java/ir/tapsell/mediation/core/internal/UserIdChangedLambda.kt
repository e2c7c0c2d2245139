/*
 * Queues a one-off config fetch with default options only when the user id provider reports a
 * changed user id; otherwise it does nothing.
 */
package ir.tapsell.mediation.core.internal

class UserIdChangedLambda(
    private val configProvider: ConfigUpdateScheduler,
) : () -> Unit {
    override fun invoke() {
        if (configProvider.userIdProvider.isUserIdChanged()) {
            configProvider.taskScheduler.scheduleTask(
                ConfigFetchTaskOptions.INSTANCE,
            )
        }
    }
}
